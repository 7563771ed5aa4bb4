/*
 * Shows the HomeKit setup screen for a device: it reuses the app-wide device manager or builds one
 * from the intent's Device, connects if it is not connected, and hands a repository and view model
 * to the Compose screen. shouldDisconnectOnDestroy records whether this activity created the
 * manager or started the connection, so onDestroy disconnects only in that case.
 */
package kevin.le.smartlamp.view.activity

import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import kevin.le.smartlamp.APP
import kevin.le.smartlamp.data.repositories.HomeKitRepository
import kevin.le.smartlamp.model.Device
import kevin.le.smartlamp.model.managers.device.DeviceManagerFactory
import kevin.le.smartlamp.model.managers.device.IDeviceManager
import kevin.le.smartlamp.ui.screens.homekit.HomeKitScreen
import kevin.le.smartlamp.ui.theme.WiseLampTheme
import kevin.le.smartlamp.viewmodels.HomeKitViewModel

class HomeKitActivity : ComponentActivity() {
    private var deviceManager: IDeviceManager? = null
    private var shouldDisconnectOnDestroy = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        val device = intent.getSerializableExtra("Device") as? Device
        val ssid = intent.getStringExtra("ssid") ?: ""
        val pass = intent.getStringExtra("pass") ?: ""

        deviceManager = (application as APP).deviceManager
        // An existing app-wide manager is reused; otherwise one is built from the intent's Device
        // and stored on the application for other screens.
        if (deviceManager == null && device != null) {
            deviceManager = DeviceManagerFactory().create(device)
            deviceManager?.let {
                (application as APP).deviceManager = it
                shouldDisconnectOnDestroy = true
            }
        }

        // Reached when the intent had no Device or the factory returned null.
        if (deviceManager == null) {
            finish()
            return
        }

        // Any status other than CONNECTED triggers connect.
        if (deviceManager?.getCurrentStatus()?.name != "CONNECTED") {
            deviceManager?.connect()
            shouldDisconnectOnDestroy = true
        }

        // Non-null here, since the null case returned above.
        val repository = HomeKitRepository(deviceManager!!)
        val viewModel = HomeKitViewModel(repository, ssid, pass)

        setContent {
            WiseLampTheme {
                HomeKitScreen(
                    viewModel = viewModel,
                    onBack = { finish() },
                    onDeviceDisconnected = {
                        // navigate to main page
                        navigateToDeviceList()
                    }
                )
            }
        }
    }

    override fun onStop() {
        super.onStop()
        if (APP.getInstance().isInBackground()) {
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (shouldDisconnectOnDestroy) {
            deviceManager?.disconnect()
        }
    }

    private fun navigateToDeviceList() {
        val intent = Intent(this, MainActivity::class.java)
        // Brings back an existing MainActivity and removes the activities above it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        startActivity(intent)
        finish()
    }
}
