/*
 * Shows and edits the settings of one lamp, given as the serialized "Device" extra. The screen
 * only opens when the app's device manager is a NearDeviceManager; otherwise it shows a toast and
 * closes. On create it builds the views and dialogs, then attaches LiveData observers, then seeds
 * the view model from the intent and from stored data looked up by MAC. The view model then drives
 * the labels, loading overlay and button states. The buttons open bottom-sheet dialogs that write
 * back through the view model, or start other activities with extras read from the view model.
 */
package kevin.le.smartlamp.view.activity

import android.content.Intent
import android.os.Bundle
import android.view.HapticFeedbackConstants
import android.view.View
import android.widget.Toast
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentManager
import java.util.Date
import kevin.le.smartlamp.APP
import kevin.le.smartlamp.R
import kevin.le.smartlamp.databinding.ActivityDeviceInfoBinding
import kevin.le.smartlamp.model.Device
import kevin.le.smartlamp.model.DeviceDataManager
import kevin.le.smartlamp.model.SupportDevice
import kevin.le.smartlamp.model.managers.device.NearDeviceManager
import kevin.le.smartlamp.view.component.dialog.ForgetDeviceBottomSheetDialog
import kevin.le.smartlamp.view.component.dialog.UpdateIrIDBottomSheetDialog
import kevin.le.smartlamp.view.component.dialog.UpdateTriacDialog
import kevin.le.smartlamp.viewmodel.DeviceInfoViewModel

class DeviceInfoActivity : AppCompatActivity() {
    private lateinit var binding: ActivityDeviceInfoBinding
    private val viewModel: DeviceInfoViewModel by viewModels()
    private var fragmentManager: FragmentManager? = null
    private var updateIrIDDialog: UpdateIrIDBottomSheetDialog? = null
    private var updateTriacDialog: UpdateTriacDialog? = null
    private var forgetDeviceDialog: ForgetDeviceBottomSheetDialog? = null

    /**
     * initViews must run before getDeviceDataFromPreviousPage, because the latter passes the
     * modify flag to updateIrIDDialog. That call is skipped if the dialog has not been created
     * yet.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityDeviceInfoBinding.inflate(layoutInflater)
        setContentView(binding.root)

        if (APP.getInstance().deviceManager !is NearDeviceManager) {
            Toast.makeText(
                this,
                R.string.settings_require_ble_connection,
                Toast.LENGTH_SHORT
            ).show()
            finish()
            return
        }

        initViews()
        registerDataObserver()
        getDeviceDataFromPreviousPage()
    }

    override fun onResume() {
        super.onResume()
        // Re-reads the device state on every return to the foreground, including after the Wi-Fi,
        // rename or settings screens close.
        viewModel.sync()
    }

    override fun onStop() {
        super.onStop()
        // In modify mode the screen does not outlive the app going to the background. In read-only
        // mode it stays on the back stack.
        if (viewModel.canModify.value == true && APP.getInstance().isInBackground()) {
            finish()
        }
    }

    private fun initViews() {
        fragmentManager = supportFragmentManager
        initBackButton()
        initUpdateIrIDButton()
        initUpdateIrIDDialog()
        initForgetButton()
        initForgetDialog()
        initWifiButton()
        initRenameButton()
        initHomeKitButton()
        initSystemSettingsButton()
    }

    private fun registerDataObserver() {
        viewModel.deviceName.observe(this) { name ->
            runOnUiThread {
                binding.title.text = name
                binding.deviceName.text = name
            }
        }

        // This runs again on every emission, so the triac row is shown or hidden again each time
        // the device type changes.
        viewModel.supportDevice.observe(this) { supportDevice ->
            runOnUiThread {
                setDeviceType(supportDevice)
                setProductName(supportDevice.name)
                setProductModel(supportDevice.model)
                // The triac row appears only when the device is connected and its control type is
                // TRIAC or PLUG. A null connection state counts as disconnected, which hides the
                // row.
                val isSupportColor = viewModel.isConnected.value == true &&
                        (supportDevice.controlType == SupportDevice.ControlType.TRIAC ||
                                supportDevice.controlType == SupportDevice.ControlType.PLUG)
                initTriacComponent(isSupportColor)
            }
        }

        viewModel.isConnected.observe(this) { isConnected ->
            binding.wifiButton.isEnabled = isConnected && viewModel.canModify.value == true && viewModel.device?.isNear == true
            if (isConnected) {
                viewModel.sync()
            }
            // Losing the connection closes a screen that was opened in modify mode. A read-only
            // screen stays open.
            if (!isConnected && viewModel.canModify.value == true) {
                finish()
            }
        }

        viewModel.loading.observe(this) { loading ->
            runOnUiThread {
                binding.loadingView.visibility = if (viewModel.loading.value == true) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            }
        }

        // This observer and the next one both write the SSID label, so the label always reflects
        // the latest of the two values. Only an explicit false shows the disconnect text; a null
        // state shows the SSID.
        viewModel.wifiSsid.observe(this) { ssid ->
            runOnUiThread {
                if (viewModel.isWiFiConnected.value == false) {
                    binding.ssid.text = binding.ssid.context.getString(R.string.disconnect)
                } else {
                    binding.ssid.text = ssid
                }
            }
        }

        viewModel.isWiFiConnected.observe(this) { isWiFiConnected ->
            runOnUiThread {
                if (isWiFiConnected == false) {
                    binding.ssid.text = binding.ssid.context.getString(R.string.disconnect)
                } else {
                    binding.ssid.text = viewModel.wifiSsid.value
                }
            }
        }
    }

    private fun getDeviceDataFromPreviousPage() {
        // The "connected" extra sets both the modify permission and the starting connection state.
        // A missing extra means read-only and disconnected.
        val canModify = intent.getBooleanExtra("connected", false)
        viewModel.canModify.value = canModify
        updateIrIDDialog?.setCanModify(canModify)
        viewModel.isConnected.value = canModify

        //Get device from previous page
        val device = intent.getSerializableExtra("Device") as Device? ?: run {
            finish()
            return
        }
        val deviceDataManager = DeviceDataManager()
        // If no stored record exists for this MAC, the view model is never given data and the
        // labels keep their layout defaults.
        val deviceData = deviceDataManager.getDeviceData(device.mac)
        if (deviceData != null) {
            // The proximity and online flags come from the passed Device and replace those in the
            // stored record before it reaches the view model.
            deviceData.isNear = device.isNear
            deviceData.isOnline = device.isOnline
            binding.wifiButton.isEnabled = canModify && device.isNear
            binding.renameButton.isEnabled = canModify && device.isNear
            viewModel.setDeviceData(deviceData)
            // The last-connect time is applied only when the stored record has one.
            deviceData.lastConnectDate?.let(this::setLastConnectTime)
            setIrIDText(deviceData.irID)
            setTriacText(deviceData.triac)
        }
    }

    private fun initTriacComponent(isSupportTriac: Boolean) {
        if (isSupportTriac) {
            initUpdateTriacButton()
            initUpdateTriacDialog()
        } else {
            binding.updateTriacButton.visibility = View.GONE
        }
    }

    private fun setDeviceType(supportDevice: SupportDevice) {
        binding.root.context
        supportDevice.getDeviceTypeStringRes()
    }

    private fun setProductName(productName: Int) {
    }

    private fun setProductModel(model: String) {
    }

    private fun setLastConnectTime(date: Date) {
    }

    private fun setIrIDText(irId: Int) {
        // Only an explicit false shows the disconnect text; a null state falls through to the ID.
        // An ID of 0 shows the not-set text, and any other value shows it as a number, so 12 shows
        // "12".
        val irIDText = if (viewModel.isConnected.value == false) {
            binding.irid.context.getString(R.string.disconnect)
        } else {
            if (irId == 0) {
                binding.irid.context.getString(R.string.not_setting)
            } else {
                irId.toString()
            }
        }
        runOnUiThread {
            binding.irid.text = irIDText
        }
    }

    private fun setTriacText(triac: String?) {
        val str: String = if (triac.isNullOrEmpty()) {
            binding.triac.context.getString(R.string.not_setting)
        } else {
            // The hex string is offset by 0x90 and scaled over a span of 80. For example, "D0"
            // gives (208 - 144) / 80 × 100 = 80%, and "90" gives 0%. The float result is truncated
            // by toInt, so 79.9 shows as 79%.
            val percentage = ((Integer.parseInt(triac, 16) - 0x90) / 80f) * 100
            "${percentage.toInt()}%"
        }
        runOnUiThread {
            binding.triac.text = str
        }
    }

    private fun initBackButton() {
        binding.backButton.setOnClickListener {
            it.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP)
            // The view model is told to finish before the activity closes itself.
            viewModel.finish()
            finish()
        }
    }

    private fun initUpdateIrIDButton() {
        binding.updateIrIDButton.setOnClickListener {
            it.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP)
            // The isAdded check stops a second tap from showing the sheet twice. If the dialog was
            // never created, the comparison with false fails and nothing is shown.
            if (updateIrIDDialog?.isAdded == false) updateIrIDDialog?.showNow(fragmentManager!!, "UpdateIrIDBottomSheetDialog")
        }
    }

    private fun initUpdateIrIDDialog() {
        updateIrIDDialog = UpdateIrIDBottomSheetDialog().apply {
            // A chosen ID is sent to the device through the view model, and the label is updated
            // at once without waiting for a sync.
            setListener { irId ->
                viewModel.updateIrId(irId)
                setIrIDText(irId)
            }
        }
    }

    private fun initUpdateTriacButton() {
        binding.updateTriacButton.setOnClickListener {
            it.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP)
            // The dialog is preset with the device's current triac value each time it opens.
            updateTriacDialog!!.setValue(viewModel.device?.triac)
            if (!updateTriacDialog!!.isAdded) updateTriacDialog!!.showNow(fragmentManager!!, "UpdateTriacDialog")
        }
    }

    private fun initUpdateTriacDialog() {
        updateTriacDialog = UpdateTriacDialog().apply {
            // The new value is written through the view model and shown immediately using the same
            // percentage formula as the stored value.
            setListener { value ->
                viewModel.updateTriac(value)
                setTriacText(value)
            }
        }
    }

    private fun initForgetButton() {
        binding.forgetButton.setOnClickListener {
            it.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP)
            if (!forgetDeviceDialog!!.isAdded) forgetDeviceDialog!!.showNow(fragmentManager!!, "ForgetDeviceBottomSheetDialog")
        }
    }

    private fun initForgetDialog() {
        forgetDeviceDialog = ForgetDeviceBottomSheetDialog().apply {
            // After confirmation, the device is forgotten and this screen closes.
            setListener {
                viewModel.forgetDevice(binding.root.context)
                finish()
            }
        }
    }

    private fun initHomeKitButton() {
        binding.homeKitButton.setOnClickListener {
            val intent = Intent(this, HomeKitActivity::class.java)
            intent.putExtra("Device", viewModel.device)
            // Missing SSID or password values are sent as empty strings, so the HomeKit screen
            // always receives non-null extras.
            intent.putExtra("ssid", viewModel.wifiSsid.value ?: "")
            intent.putExtra("pass", viewModel.wifiPassword.value ?: "")
            startActivity(intent)
        }
    }

    private fun initSystemSettingsButton() {
        binding.systemSettingsButton.setOnClickListener {
            val intent = Intent(this, SystemSettingsActivity::class.java)
            intent.putExtra("Device", viewModel.device)
            intent.putExtra("Version", viewModel.version.value ?: "")
            intent.putExtra("WifiStaMac", viewModel.wifiStaMac.value ?: "")
            // -1 is sent when no time zone index has been read yet.
            intent.putExtra("TimeZoneIndex", viewModel.timeZoneIndex.value ?: -1)
            startActivity(intent)
        }
    }

    private fun initWifiButton() {
        binding.wifiButton.setOnClickListener {
            it.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP)
            // A click does nothing unless the current device is near. The Wi-Fi credentials are
            // passed under the "ssid" and "paw" keys.
            viewModel.device?.takeIf { it.isNear }?.let {
                val intent = Intent(this, WifiActivity::class.java)
                intent.putExtra("ssid", viewModel.wifiSsid.value)
                intent.putExtra("paw", viewModel.wifiPassword.value)
                startActivity(intent)
            }
        }
    }

    private fun initRenameButton() {
        binding.renameButton.setOnClickListener {
            it.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP)
            val intent = Intent(this, RenameActivity::class.java)
            // Only the current name is passed to the rename screen. The new name returns through
            // the view model on the next sync in onResume.
            intent.putExtra("deviceName", viewModel.deviceName.value)
            startActivity(intent)
        }
    }
}
