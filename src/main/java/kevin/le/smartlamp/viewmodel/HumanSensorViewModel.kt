/*
 * Turns text replies from a presence sensor into LiveData for a screen, and sends the sensor short
 * text commands. setDeviceManager registers the view model as a callback on an IDeviceManager, and
 * each reply goes to a HumanSensorResponseAnalyst. The analyst's callbacks post state, distance,
 * calibration progress and two indexed device lists. While the link reports CONNECTED, sync
 * re-sends its read commands about once a second on an IO coroutine, and any other status cancels
 * that loop. destroy stops the loop and unregisters the callback.
 */
package kevin.le.smartlamp.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import kevin.le.smartlamp.model.analyst.HumanSensorAnalystCallback
import kevin.le.smartlamp.model.analyst.HumanSensorResponseAnalyst
import kevin.le.smartlamp.model.managers.device.DeviceStatus
import kevin.le.smartlamp.model.managers.device.IDeviceCallback
import kevin.le.smartlamp.model.managers.device.IDeviceManager

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class HumanSensorViewModel : ViewModel(), IDeviceCallback {
    private val _deviceStatus = MutableLiveData<DeviceStatus>()

    private val _state = MutableLiveData<String>()
    val state: LiveData<String> = _state

    private val _calibrationStatus = MutableLiveData<String>()
    val calibrationStatus: LiveData<String> = _calibrationStatus

    private val _distanceText = MutableLiveData<String>()
    val distanceText: LiveData<String> = _distanceText

    private val _controlDevices = MutableLiveData<List<Pair<String, Boolean>>>()
    val controlDevices: LiveData<List<Pair<String, Boolean>>> = _controlDevices

    private val _aroundDevices = MutableLiveData<List<String>>()
    val aroundDevices: LiveData<List<String>> = _aroundDevices

    val deviceStatus: LiveData<DeviceStatus> = _deviceStatus

    /**
     * Keyed by the index the sensor reports. Each new entry rebuilds and republishes the whole
     * list.
     */
    private val controlDevicesIndexAndNameMap = mutableMapOf<Int, Pair<String, Boolean>>()
    private val aroundDevicesIndexAndNameMap = mutableMapOf<Int, String>()

    /**
     * Callbacks publish with postValue, which may be called from any thread.
     */
    private var analyst = HumanSensorResponseAnalyst(object : HumanSensorAnalystCallback {
        override fun onControlDeviceReceived(index: Int, name: String, enabled: Boolean) {
            controlDevicesIndexAndNameMap[index] = Pair(name, enabled)
            updateControlDeviceList()
        }

        override fun onAroundDeviceReceived(index: Int, name: String) {
            aroundDevicesIndexAndNameMap[index] = name
            updateAroundDeviceList()
        }

        override fun onDistanceChanged(distance: String) {
            _distanceText.postValue(distance)
        }

        override fun onStateChange(presence: Boolean) {
            _state.postValue(if (presence) "Presence" else "None")

            // Losing presence also blanks the distance, so a stale reading does not stay on
            // screen.
            if (!presence) {
                _distanceText.postValue("-")
            }
        }

        override fun onCalibrationProgressChange(progress: String) {
            _calibrationStatus.postValue(progress)
        }
    })

    private var deviceManager: IDeviceManager? = null

    private var syncJob: Job? = null

    /**
     * The dash is shown until the first reply arrives. These lines set value directly, so the view
     * model must be built on the main thread.
     */
    init {
        _state.value = "-"
        _calibrationStatus.value = "-"
        _distanceText.value = "-"
    }

    /**
     * Polling starts on CONNECTED and is cancelled on every other status, before the status itself
     * is published.
     */
    override fun onStatusChange(status: DeviceStatus) {
        if (status == DeviceStatus.CONNECTED) {
            sync()
        } else {
            stopSync()
        }
        _deviceStatus.postValue(status)
    }

    override fun onDataChange(data: String) {
        analyst.analysisResponse(data)
    }

    fun destroy() {
        stopSync()
        this.deviceManager?.removeCallback(this)
    }

    fun setDeviceManager(deviceManager : IDeviceManager) {
        this.deviceManager = deviceManager
        deviceManager.addCallback(this)
    }

    fun recalibration() {
        deviceManager?.sendData("sensor-cali", true)
    }

    fun test(isOn: Boolean){
        deviceManager?.sendData("test-" +(if(isOn) "on" else "off"), true)
    }

    fun reconnect() {
        deviceManager?.connect()
    }

    fun scanAroundDevices() {
        println("scanAroundDevices")
        deviceManager?.sendData("mdns-s", true)
    }

    fun addDevice(index: Int) {
        deviceManager?.sendData("device-a $index", true)
    }

    /**
     * The index goes out in decimal, e.g. index 2 enabled sends "device-e 2".
     */
    fun setDeviceEnabled(index: Int, enabled: Boolean) {
        val mode = if (enabled) "e" else "d"
        deviceManager?.sendData("device-$mode $index", true)
    }

    @Synchronized
    private fun sync() {
        println("sync")
        deviceManager?.sendData("sensor-r")
        deviceManager?.sendData("progress-r", true)
        deviceManager?.sendData("device-r", true)
        stopSync()
        // Poll the device again after one second
        syncJob = CoroutineScope(Dispatchers.IO).launch {
            delay(1000)
            synchronized(this@HumanSensorViewModel) {
                if (isActive) sync()
            }
        }
    }

    @Synchronized
    private fun stopSync() {
        syncJob?.cancel()
    }

    /**
     * The list is sized to the number of entries and each entry is placed at its own index, so
     * indices are expected to run from zero without gaps. For example, entries 0 and 1 give a
     * two-item list.
     */
    private fun updateControlDeviceList() {
        val size = controlDevicesIndexAndNameMap.size
        val devices = MutableList(size) { Pair("default", false) }
        controlDevicesIndexAndNameMap.forEach { (index, pair) ->
            devices[index] = pair
        }
        _controlDevices.postValue(devices)
    }

    /**
     * Same rebuild as the control list, holding names only.
     */
    private fun updateAroundDeviceList() {
        val size = aroundDevicesIndexAndNameMap.size
        val devices = MutableList(size) { "default" }
        aroundDevicesIndexAndNameMap.forEach { (index, name) ->
            devices[index] = name
        }
        _aroundDevices.postValue(devices)
    }
}
