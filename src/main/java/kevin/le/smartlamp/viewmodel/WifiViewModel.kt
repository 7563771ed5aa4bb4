/*
 * Holds the WiFi settings screen state and sends new station credentials to the lamp. It registers
 * one device callback when constructed. Status changes update isConnected, and every incoming data
 * string goes through NetworkResponseAnalyst, whose WiFi status callback updates isWiFiConnected.
 * saveSettings writes the SSID, the password and a restart command in a fixed, timed order. The
 * callback is removed when the model is cleared.
 */
package kevin.le.smartlamp.viewmodel

import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import kevin.le.smartlamp.APP
import kevin.le.smartlamp.model.SyncGate
import kevin.le.smartlamp.model.analyst.NetworkAnalystCallback
import kevin.le.smartlamp.model.analyst.NetworkResponseAnalyst
import kevin.le.smartlamp.model.managers.device.DeviceStatus
import kevin.le.smartlamp.model.managers.device.IDeviceCallback
import kevin.le.smartlamp.model.managers.device.IDeviceManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class WifiViewModel : ViewModel() {

    companion object {
        private const val TAG = "WiFi VM"
        private const val WIFI_COMMAND_GUARD_MS = 2_000L
        private const val COMMAND_SETTLE_DELAY_MS = 350L
    }

    /**
     * Both start true, so the screen shows a connected state until a callback reports otherwise.
     */
    val isConnected = MutableLiveData(true)
    val isWiFiConnected = MutableLiveData(true)
    val settingsSent = MutableLiveData(false)

    val ssid = MutableLiveData("")
    val password = MutableLiveData("")

    /**
     * Read once at construction; if the manager is null, every send and every callback
     * registration does nothing.
     */
    private var deviceManager: IDeviceManager? = APP.getInstance().deviceManager

    private val networkAnalystCallback: IDeviceCallback = object : IDeviceCallback {
        override fun onStatusChange(status: DeviceStatus) {
            // handle status change
            isConnected.postValue(status == DeviceStatus.CONNECTED)
        }

        override fun onDataChange(data: String) {
            // analyst is declared below, but this only runs after the init block registers the
            // callback, and by then analyst is initialized.
            analyst.analysisResponse(data)
        }
    }

    private val analyst = NetworkResponseAnalyst(object : NetworkAnalystCallback {
        override fun onSSIDReceived(ssid: String) {
            Log.d(TAG, "onSSIDReceived: $ssid")
        }

        override fun onPasswordReceived(password: String) {
            Log.d(TAG, "onPasswordReceived")
        }

        override fun onWiFiStatusReceived(status: String) {
            Log.d(TAG, "onWiFiStatusReceived: $status")

            // Any status text containing "OK" counts as connected.
            isWiFiConnected.postValue(status.contains("OK"))
        }

        override fun onVersionReceived(version: String) {
        }

        override fun onTimeZoneIndexReceived(timezoneIndex: Int) {
        }

        override fun onWifiStaMacReceived(wifistamac: String) {
        }
    })

    /**
     * Must stay below analyst's declaration so incoming data never reaches an uninitialized
     * analyst.
     */
    init {
        deviceManager?.addCallback(networkAnalystCallback)
    }

    fun saveSettings() {
        // skip when the device is disconnected or the credentials are missing
        val ssidValue = ssid.value
        val passwordValue = password.value
        // A null isConnected passes this check; only an explicit false blocks it. Empty strings
        // are still sent.
        if (isConnected.value == false || ssidValue == null || passwordValue == null) {
            return
        }

        // write wifi and password to device, then restart it
        CoroutineScope(Dispatchers.IO).launch {
            // The order is guard, a 350 ms settle delay, SSID, password, then restart, with 210 ms
            // between sends, so the restart follows both writes.
            SyncGate.blockFor(WIFI_COMMAND_GUARD_MS)
            delay(COMMAND_SETTLE_DELAY_MS)
            deviceManager?.sendData("ssid:$ssidValue", true)
            delay(210L)
            deviceManager?.sendData("pass:$passwordValue", true)
            delay(210L)
            deviceManager?.sendData("restart-s", true)
            settingsSent.postValue(true)
        }
    }

    fun finish() {
        deviceManager?.removeCallback(networkAnalystCallback)
    }

    override fun onCleared() {
        super.onCleared()
        Log.d(TAG, "onCleared")
        finish()
    }
}
