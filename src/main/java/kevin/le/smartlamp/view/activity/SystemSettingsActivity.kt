/*
 * Opens a settings screen for one device, built from what the launching Intent carries. It turns
 * the passed Device into display data and reuses the device manager stored on the application, or
 * creates one and stores it there. It starts a connection if the manager is not connected, then
 * gives the manager to the Compose screen through a repository and view model.
 * shouldDisconnectOnDestroy records whether this activity created the manager or started its
 * connection, and onDestroy disconnects only then.
 */
package kevin.le.smartlamp.view.activity

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import java.text.SimpleDateFormat
import java.util.Locale
import kevin.le.smartlamp.APP
import kevin.le.smartlamp.data.models.SystemSettingsDeviceData
import kevin.le.smartlamp.data.repositories.SystemSettingsRepository
import kevin.le.smartlamp.model.AppSetting
import kevin.le.smartlamp.model.Device
import kevin.le.smartlamp.model.managers.device.DeviceManagerFactory
import kevin.le.smartlamp.model.managers.device.IDeviceManager
import kevin.le.smartlamp.ui.screens.systemsettings.SystemSettingsScreen
import kevin.le.smartlamp.ui.theme.WiseLampTheme
import kevin.le.smartlamp.viewmodel.SystemSettingsViewModel

class SystemSettingsActivity : ComponentActivity() {
    /**
     * Stays null when onCreate finishes early for lack of a manager, so the disconnect in
     * onDestroy is skipped.
     */
    private var deviceManager: IDeviceManager? = null
    private var shouldDisconnectOnDestroy = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // 1. 解析 Intent 傳遞進來的資料
        val paramDevice = intent.getSerializableExtra("Device") as? Device
        val version = intent.getStringExtra("Version") ?: ""
        val wifiStaMac = intent.getStringExtra("WifiStaMac") ?: ""
        // Falls back to index 2 when the extra is absent.
        val timeZoneIndex = intent.getIntExtra("TimeZoneIndex", 2)

        val deviceData = if (paramDevice != null) {
            val supportDeviceInfo = AppSetting.initial().getSupportDevice(paramDevice.supportDevice.model)
            SystemSettingsDeviceData(
                deviceType = getString(supportDeviceInfo.getDeviceTypeStringRes()),
                productName = getString(supportDeviceInfo.name),
                productModel = supportDeviceInfo.model,
                lastConnectTime = paramDevice.lastConnectDate?.let {
                    // Formats as year/month/day with 24-hour time in the default locale; a null
                    // date gives an empty string.
                    SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.getDefault()).format(it)
                } ?: "",
                privateKey = paramDevice.privateKey
            )
        } else {
            SystemSettingsDeviceData()
        }

        // 2. 獲取裝置管理員
        var manager = (application as APP).deviceManager
        // A manager already on the application is reused as it is; a new one is made only when
        // none exists and a Device was passed.
        if (manager == null && paramDevice != null) {
            manager = DeviceManagerFactory().create(paramDevice)
            if (manager != null) {
                (application as APP).deviceManager = manager
                shouldDisconnectOnDestroy = true
            }
        }

        // With neither a shared manager nor a usable Device, the screen closes before any UI is
        // set.
        if (manager == null) {
            finish()
            return
        }
        deviceManager = manager

        // 3. 連接裝置
        if (manager.getCurrentStatus().name != "CONNECTED") {
            manager.connect()
            shouldDisconnectOnDestroy = true
        }

        // 4. 構建 ViewModel
        val repository = SystemSettingsRepository(manager)
        val viewModel = SystemSettingsViewModel(
            repository,
            version,
            wifiStaMac,
            timeZoneIndex,
            deviceData
        )

        // 5. 設置 Compose UI
        setContent {
            WiseLampTheme {
                SystemSettingsScreen(
                    viewModel = viewModel,
                    onFinish = { finish() }
                )
            }
        }
    }

    override fun onStop() {
        super.onStop()
        // Closes the screen once the whole app is in the background, not on every stop.
        if (APP.getInstance().isInBackground) {
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (shouldDisconnectOnDestroy) {
            deviceManager?.disconnect()
        }
    }
}
