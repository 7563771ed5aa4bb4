/*
 * Hosts the control screen for one device passed in the launching intent. onCreate merges stored
 * key data into that device, builds a device manager through DeviceManagerFactory and publishes it
 * on the APP singleton. It then picks a type-specific repository by model and wires both
 * repositories into Compose, where ControlScreen wraps whichever per-type screen matches the
 * repository's interface. The connection repository and ControlViewModel are shared by every
 * device type, and connect is called only after the content is set. onStop disconnects and
 * finishes when the app is in the background, and onDestroy releases both repositories.
 */
package kevin.le.smartlamp.view.activity

import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.remember
import kevin.le.smartlamp.APP
import kevin.le.smartlamp.R
import kevin.le.smartlamp.data.repositories.AirConditionerRepository
import kevin.le.smartlamp.data.repositories.AirPurifierRepository
import kevin.le.smartlamp.data.repositories.DehumidifierRepository
import kevin.le.smartlamp.data.repositories.DeviceRepository
import kevin.le.smartlamp.data.repositories.FanDeviceRepository
import kevin.le.smartlamp.data.repositories.FanLampDeviceRepository
import kevin.le.smartlamp.data.repositories.IAirConditionerRepository
import kevin.le.smartlamp.data.repositories.IAirPurifierRepository
import kevin.le.smartlamp.data.repositories.IBaseDeviceRepository
import kevin.le.smartlamp.data.repositories.IDehumidifierRepository
import kevin.le.smartlamp.data.repositories.IFanDeviceRepository
import kevin.le.smartlamp.data.repositories.IFanLampDeviceRepository
import kevin.le.smartlamp.data.repositories.ILightDeviceRepository
import kevin.le.smartlamp.data.repositories.IPdlcRepository
import kevin.le.smartlamp.data.repositories.IPlugDeviceRepository
import kevin.le.smartlamp.data.repositories.LightDeviceRepository
import kevin.le.smartlamp.data.repositories.PdlcRepository
import kevin.le.smartlamp.data.repositories.PlugDeviceRepository
import kevin.le.smartlamp.model.Device
import kevin.le.smartlamp.model.DeviceDataManager
import kevin.le.smartlamp.model.PreferencesManager
import kevin.le.smartlamp.model.SupportDevice
import kevin.le.smartlamp.model.managers.device.DeviceManagerFactory
import kevin.le.smartlamp.model.managers.device.DeviceStatus
import kevin.le.smartlamp.model.managers.device.IDeviceManager
import kevin.le.smartlamp.model.managers.device.NearDeviceManager
import kevin.le.smartlamp.ui.screens.ControlScreen
import kevin.le.smartlamp.ui.screens.LightControlScreen
import kevin.le.smartlamp.ui.screens.TriacControlScreen
import kevin.le.smartlamp.ui.screens.airconditioner.AirConditionerScreen
import kevin.le.smartlamp.ui.screens.airpurifier.AirPurifierScreen
import kevin.le.smartlamp.ui.screens.dehumidifier.DehumidifierScreen
import kevin.le.smartlamp.ui.screens.fan.FanControlScreen
import kevin.le.smartlamp.ui.screens.fanlight.FanLightControlScreen
import kevin.le.smartlamp.ui.screens.pdlc.PdlcControlScreen
import kevin.le.smartlamp.ui.screens.plug.PlugControlScreen
import kevin.le.smartlamp.ui.theme.WiseLampTheme
import kevin.le.smartlamp.viewmodels.AirConditionerViewModel
import kevin.le.smartlamp.viewmodels.AirPurifierViewModel
import kevin.le.smartlamp.viewmodels.ControlViewModel
import kevin.le.smartlamp.viewmodels.DehumidifierViewModel
import kevin.le.smartlamp.viewmodels.FanControlViewModel
import kevin.le.smartlamp.viewmodels.FanLampControlViewModel
import kevin.le.smartlamp.viewmodels.LightControlViewModel
import kevin.le.smartlamp.viewmodels.PdlcViewModel
import kevin.le.smartlamp.viewmodels.PlugControlViewModel

class ComposeActivity : ComponentActivity() {

    /**
     * Read from the "Device" intent extra in onCreate; every later callback depends on it being
     * set there first.
     */
    private lateinit var device: Device
    private lateinit var deviceManager: IDeviceManager
    private lateinit var deviceConnectionRepository: DeviceRepository
    private lateinit var viewModel: ControlViewModel
    /**
     * Stays null for models that initRepositories does not map, in which case ControlScreen gets
     * no inner control screen.
     */
    private var deviceRepository: IBaseDeviceRepository<*>? = null

    private var userLeavingApp = false
    private var wasConnectedBeforePause = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The cast throws if the extra is missing or of another type, so the activity cannot start
        // without a Device.
        device = intent.getSerializableExtra("Device") as Device

        // Looks up the stored entry by MAC address and copies its private key and failure count
        // onto the incoming device, which may not carry them; with no stored preferences or no
        // entry for this MAC, the device is left unchanged.
        val oldPreferences = PreferencesManager.initial(this).read()
        val oldConnectedDevice = oldPreferences?.connectedDevices?.get(device.mac)
        oldConnectedDevice?.let {
            device.privateKey = it.privateKey
            device.privateKeyFailureCount = it.privateKeyFailureCount
        }

        // Keep the stored device name in sync with the current device name
        oldConnectedDevice?.let {
            if (it.name != device.name) {
                it.name = device.name
                // oldPreferences cannot be null here because oldConnectedDevice came from it; the
                // entry was changed in place, so saving the whole preferences object persists the
                // new name.
                PreferencesManager.initial(this).save(oldPreferences!!)
            }
        }

        // A null result from the factory aborts onCreate with an exception rather than leaving
        // deviceManager unset.
        deviceManager = DeviceManagerFactory().create(device) ?: throw NullPointerException("Device manager not found")
        // Stored on the app singleton, replacing whatever manager was there before.
        APP.getInstance().deviceManager = deviceManager

        // Must run after deviceManager is assigned, because both repositories are built on it, and
        // before the view model that takes deviceConnectionRepository.
        initRepositories()

        viewModel = ControlViewModel(deviceConnectionRepository)

        setContent {
            WiseLampTheme {
                ControlScreen(viewModel = viewModel,
                    onBackClick = { finish() },
                    onMoreClick = { goToDeviceInfoPage() },
                    onDeviceRemoved = { finish() },
                ) {
                    // The branches are checked in order and the first matching repository
                    // interface wins; if deviceRepository is null, none match and the content slot
                    // stays empty.
                    if (deviceRepository is ILightDeviceRepository) {
                        val lightRepository = deviceRepository as LightDeviceRepository
                        // Keying remember on the repository keeps one view model per repository
                        // instance across recompositions instead of building a new one each time.
                        val lightViewModel = remember(key1 = lightRepository) {
                            LightControlViewModel(lightRepository)
                        }
                        // GROUP_DEBUG and TRIAC_DEBUG both get a LightDeviceRepository, so this
                        // model check is what sends TRIAC_DEBUG to the triac screen and everything
                        // else to the plain light screen.
                        if (device.supportDevice.model != SupportDevice.TRIAC_DEBUG.model) {
                            LightControlScreen(lightViewModel)
                        } else {
                            TriacControlScreen(lightViewModel)
                        }
                    } else if (deviceRepository is IPlugDeviceRepository) {
                        val plugViewModel = remember(key1 = deviceRepository) { PlugControlViewModel(deviceRepository as PlugDeviceRepository) }
                        PlugControlScreen(plugViewModel)
                    } else if (deviceRepository is IFanDeviceRepository) {
                        val fanViewModel = remember(key1 = deviceRepository) { FanControlViewModel(deviceRepository as FanDeviceRepository) }
                        FanControlScreen(fanViewModel)
                    } else if (deviceRepository is IFanLampDeviceRepository) {
                        val fanLampViewModel = remember(key1 = deviceRepository) { FanLampControlViewModel(deviceRepository as FanLampDeviceRepository) }
                        FanLightControlScreen(fanLampViewModel)
                    } else if (deviceRepository is IAirConditionerRepository) {
                        val airConditionerViewModel = remember(key1 = deviceRepository) { AirConditionerViewModel(deviceRepository as IAirConditionerRepository) }
                        AirConditionerScreen(airConditionerViewModel)
                    } else if (deviceRepository is IAirPurifierRepository) {
                        val airPurifierViewModel = remember(key1 = deviceRepository) { AirPurifierViewModel(deviceRepository as IAirPurifierRepository) }
                        AirPurifierScreen(airPurifierViewModel)
                    } else if (deviceRepository is IDehumidifierRepository) {
                        val dehumidifierViewModel = remember(key1 = deviceRepository) { DehumidifierViewModel(deviceRepository as IDehumidifierRepository) }
                        DehumidifierScreen(dehumidifierViewModel)
                    } else if (deviceRepository is IPdlcRepository) {
                        val pdlcViewModel = remember(key1 = deviceRepository) { PdlcViewModel(deviceRepository as IPdlcRepository) }
                        PdlcControlScreen(pdlcViewModel)
                    }
                }
            }
        }

        // Called after setContent, so the composed screen is already observing the view model when
        // the connection starts.
        viewModel.connect()
    }

    override fun onResume() {
        super.onResume()

        // Each time the activity comes back to the foreground, it reloads the stored data for this
        // MAC and pushes its name to the connection repository; if no data exists, the name is
        // left as it was.
        val deviceDataManager = DeviceDataManager()
        val data = deviceDataManager.getDeviceData(device.mac)
        data?.let {
            deviceConnectionRepository.updateDeviceName(it.name)
        }
    }

    override fun onStop() {
        super.onStop()
        // onStop also runs when another activity of this app covers this one, for example the
        // device info page, and then the connection is kept; only when the app as a whole is in
        // the background does it disconnect and close.
        if (APP.getInstance().isInBackground) {
            // App went to background: disconnect and close
            deviceManager.disconnect()
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Safe call because unmapped models leave deviceRepository null; the connection repository
        // is always created in initRepositories and is released unconditionally.
        deviceRepository?.destroy()
        deviceConnectionRepository.destroy()
    }

    private fun initRepositories() {
        deviceConnectionRepository = DeviceRepository(deviceManager, device)
        val supportDevice = device.supportDevice
        // Matches on the model value: two debug models share the light repository, CURTAIN maps to
        // the PDLC repository, and any other model yields null.
        deviceRepository = when (supportDevice.model) {
            SupportDevice.GROUP_DEBUG.model -> {
                LightDeviceRepository(deviceManager)
            }
            SupportDevice.TRIAC_DEBUG.model -> {
                LightDeviceRepository(deviceManager)
            }
            SupportDevice.PLUG.model -> {
                PlugDeviceRepository(deviceManager)
            }
            SupportDevice.FAN_DEBUG.model -> {
                FanDeviceRepository(deviceManager)
            }
            SupportDevice.FAN_LAMP.model -> {
                FanLampDeviceRepository(deviceManager)
            }
            SupportDevice.AIR_CONDITIONER.model -> {
                AirConditionerRepository(deviceManager)
            }
            SupportDevice.AIR_PURIFIER.model -> {
                AirPurifierRepository(deviceManager)
            }
            SupportDevice.DEHUMIDIFIER.model -> {
                DehumidifierRepository(deviceManager)
            }
            SupportDevice.CURTAIN.model -> {
                PdlcRepository(deviceManager)
            }
            else -> {
                null
            }
        }
    }

    private fun goToDeviceInfoPage() {
        // Settings are only offered over a NearDeviceManager; any other manager type gets a toast
        // and no navigation.
        if (deviceManager !is NearDeviceManager) {
            Toast.makeText(this, R.string.settings_require_ble_connection, Toast.LENGTH_SHORT).show()
            return
        }

        // A snapshot of the status at click time; later changes are not forwarded to the opened
        // page.
        val isConnected = deviceManager.getCurrentStatus() == DeviceStatus.CONNECTED

        val eventIntent = Intent(this@ComposeActivity, DeviceInfoActivity::class.java)
        eventIntent.putExtra("connected", isConnected)
        // Passed under the same "Device" key this activity reads, carrying the private key merged
        // in onCreate.
        eventIntent.putExtra("Device", device)
        startActivity(eventIntent)
    }
}
