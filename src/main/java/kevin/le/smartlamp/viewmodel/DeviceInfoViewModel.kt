/*
 * Holds the details of one stored lamp. setDeviceData fills the name and support-model LiveData,
 * and device replies pass through a NetworkResponseAnalyst whose callback posts the WiFi SSID,
 * password and status, the version, the station MAC and the time zone index. sync sends
 * "connected" to ask for those replies, and updateIrId and updateTriac send commands only when the
 * manager reports CONNECTED. forgetDevice removes the device from saved preferences, and finish,
 * also run from onCleared, detaches the callback.
 */
package kevin.le.smartlamp.viewmodel

import android.content.Context

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import kevin.le.smartlamp.APP
import kevin.le.smartlamp.model.AppSetting
import kevin.le.smartlamp.model.Device
import kevin.le.smartlamp.model.DeviceDataManager
import kevin.le.smartlamp.model.PreferencesManager
import kevin.le.smartlamp.model.SupportDevice
import kevin.le.smartlamp.model.analyst.NetworkAnalystCallback
import kevin.le.smartlamp.model.analyst.NetworkResponseAnalyst
import kevin.le.smartlamp.model.managers.device.DeviceStatus
import kevin.le.smartlamp.model.managers.device.IDeviceCallback
import kevin.le.smartlamp.model.managers.device.IDeviceManager

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class DeviceInfoViewModel : ViewModel() {

    var device : Device? = null

    /**
     * The pending 6-second loading timer, started when the WiFi status is not OK, replaced on each
     * new status and cancelled in onCleared.
     */
    private var retryJob : Job? = null

    val canModify = MutableLiveData(false)
    val isConnected = MutableLiveData(true)
    val deviceName = MutableLiveData("")
    val supportDevice = MutableLiveData<SupportDevice>()
    val loading = MutableLiveData(false)
    val isWiFiConnected = MutableLiveData(false)
    val wifiSsid = MutableLiveData("")
    val wifiPassword = MutableLiveData("")
    val version = MutableLiveData("")
    val wifiStaMac = MutableLiveData("")
    val timeZoneIndex = MutableLiveData(2)


    private val deviceDataManager = DeviceDataManager()
    private var deviceManager : IDeviceManager? = APP.getInstance().deviceManager
    private val networkAnalystCallback = object : IDeviceCallback {
        override fun onStatusChange(status: DeviceStatus) {
            isConnected.postValue(status == DeviceStatus.CONNECTED)
        }

        override fun onDataChange(data: String) {
            analyst.analysisResponse(data)
        }
    }

    private val analyst = NetworkResponseAnalyst(object : NetworkAnalystCallback {
        override fun onPrivateKeyReceived(privateKey: Int) {
            super.onPrivateKeyReceived(privateKey)
        }


        override fun onSSIDReceived(ssid: String) {
            wifiSsid.postValue(ssid)
            // A received SSID ends the loading state that sync starts.
            loading.postValue(false)
        }

        override fun onPasswordReceived(password: String) {
            wifiPassword.postValue(password)
        }

        override fun onWiFiStatusReceived(status: String) {
            // Each status reply cancels the previous timer: a reply without "OK" shows loading for
            // 6 s, and one with it clears loading at once.
            retryJob?.cancel()
            val result = status.contains("OK")
            isWiFiConnected.postValue(result)
            if (!result)
                retryJob = CoroutineScope(Dispatchers.IO).launch {
                    loading.postValue(true)
                    delay(6000)
                    loading.postValue(false)
                }
            else
                loading.postValue(false)
        }

        override fun onVersionReceived(version: String) {
            this@DeviceInfoViewModel.version.postValue(version)
        }

        override fun onWifiStaMacReceived(wifistamac: String) {
            this@DeviceInfoViewModel.wifiStaMac.postValue(wifistamac)
        }

        override fun onTimeZoneIndexReceived(timezoneIndex: Int) {
            this@DeviceInfoViewModel.timeZoneIndex.postValue(timezoneIndex)
        }


    })

    /**
     * Runs after both callback objects exist, so incoming data always finds analyst ready.
     */
    init {
        deviceManager?.addCallback(networkAnalystCallback)
    }


    fun setDeviceData(deviceData: Device) {
        device = deviceData
        // The shown name is the serial extracted from the device name, and the support entry is
        // looked up by the device's model.
        deviceName.value = deviceDataManager.extractSerialNumber(deviceData.name)
        supportDevice.value = AppSetting.initial().getSupportDevice(deviceData.supportDevice.model)
    }

    fun forgetDevice(context: Context) {
        if (device == null) return
        val preferenceManager = PreferencesManager.initial(context)
        // Stops quietly if there are no saved settings, no connected-device map, or no entry for
        // this MAC; otherwise it removes the entry keyed by this device's MAC and saves the whole
        // settings object back.
        var initArray = preferenceManager.read() ?: return
        var connectedDevices = initArray.connectedDevices ?: return

        if (!connectedDevices.containsKey(device!!.mac)) return
        connectedDevices.remove(device!!.mac)
        initArray.setConnectedDevices(connectedDevices)
        PreferencesManager.initial(context).save(initArray)
    }

    fun updateIrId(irId : Int) {
        if (deviceManager!!.getCurrentStatus() != DeviceStatus.CONNECTED) return
        // irId 1 sends "irID 10"; any other value sends "irID 11". Sent with bypass, so a tap just
        // after the control screen's periodic "connected" is not dropped by the 200 ms spacing.
        deviceManager!!.sendData("irID " + (if (irId == 1) "10" else "11"), true)
    }

    fun updateTriac(hex: String) {
        // The triac value and an "led 1" command go in one bypass send, separated by CRLF; for
        // example, hex "1A" sends "triac-s 1A 52\r\nled 1".
        if (deviceManager!!.getCurrentStatus() == DeviceStatus.CONNECTED) {
            deviceManager!!.sendData("triac-s " + hex + " 52" + "\r\n" + "led 1", true)
        }
        // The local Device and the stored triac value are updated even when the device is not
        // connected.
        device?.let {
            it.triac = hex
            deviceDataManager.updateDeviceTriacValue(it.mac, hex)
        }
    }

    fun sync() {
        if (isConnected.value == false) return
        // Loading stays on until an SSID or WiFi status reply clears it.
        loading.postValue(true)
        deviceManager?.sendData("connected", true)
    }

    fun finish() {
        deviceManager?.removeCallback(networkAnalystCallback)
    }

    override fun onCleared() {
        super.onCleared()
        // Cancels the loading timer so it cannot post after the model is gone.
        retryJob?.cancel()
        finish()
    }
}
