/*
 * Exposes a smart plug's power readings and controls as LiveData, and sends the plug text commands
 * through an IDeviceManager. setDeviceManager registers the view model and applies the current
 * status at once, so polling starts right away if the link is already CONNECTED. Replies pass to a
 * PlugResponseAnalyst, whose callbacks post frequency, current, voltage, watt, energy and
 * power-state values. sync sends a read command about once a second until a non-connected status
 * or destroy stops it.
 */
package kevin.le.smartlamp.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import java.util.Calendar

import kevin.le.smartlamp.model.analyst.PlugAnalystCallback
import kevin.le.smartlamp.model.analyst.PlugResponseAnalyst
import kevin.le.smartlamp.model.managers.device.DeviceStatus
import kevin.le.smartlamp.model.managers.device.IDeviceCallback
import kevin.le.smartlamp.model.managers.device.IDeviceManager

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class PlugViewModel : ViewModel(), IDeviceCallback {
    private val _active = MutableLiveData<String>()
    val active: LiveData<String> = _active

    private val _cumulative = MutableLiveData<String>()
    val cumulative: LiveData<String> = _cumulative

    private val _acFreq = MutableLiveData<String>()
    val acFreq: LiveData<String> = _acFreq

    private val _current = MutableLiveData<String>()
    val current: LiveData<String> = _current

    private val _voltage = MutableLiveData<String>()
    val voltage: LiveData<String> = _voltage

    private val _watt = MutableLiveData<String>()
    val watt: LiveData<String> = _watt

    /**
     * Starts as true. toggleMode flips it locally before telling the plug.
     */
    private val _enable = MutableLiveData(true)
    val enable: LiveData<Boolean> = _enable

    private val _power = MutableLiveData<Boolean>()
    val power: LiveData<Boolean> = _power

    private val _turnOnSeconds = MutableLiveData<Int>()
    val turnOnSeconds: LiveData<Int> = _turnOnSeconds

    private val _turnOffSeconds = MutableLiveData<Int>()
    val turnOffSeconds: LiveData<Int> = _turnOffSeconds

    private val _deviceStatus = MutableLiveData<DeviceStatus>()
    val deviceStatus: LiveData<DeviceStatus> = _deviceStatus

    private var deviceManager: IDeviceManager? = null
    private var syncJob : Job? = null

    /**
     * Callbacks publish with postValue, which may be called from any thread.
     */
    private val analyst = PlugResponseAnalyst(object : PlugAnalystCallback {
        override fun onFrequencyChange(frequency: String) {
            _acFreq.postValue(frequency)
        }

        override fun onCurrentChange(current: String) {
            _current.postValue(current)
        }

        override fun onVoltageChange(voltage: String) {
            _voltage.postValue(voltage)
        }

        override fun onWattChange(watt: String) {
            _watt.postValue(watt)
        }

        override fun onEnergyCumulativeChange(energyCumulative: String) {
            _cumulative.postValue(energyCumulative)
        }

        override fun onEnergyActiveChange(energyActive: String) {
            _active.postValue(energyActive)
        }

        override fun onPowerChange(isOn: Boolean) {
            _power.postValue(isOn)
        }

        override fun onFullPowerModeChange(enabled: Boolean) {

        }

        override fun onPowerOutputChange(value: Float) {

        }
    })

    /**
     * Polling starts on CONNECTED and is cancelled on every other status, before the status is
     * published.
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

    fun reconnect() {
        deviceManager?.connect()
    }

    fun recalculate() {
        deviceManager?.sendData("power-i", true)
    }

    /**
     * Reads and writes value, so it must run on the main thread. A null value counts as false and
     * so becomes true. The command carries the new value, e.g. switching it off sends "plug-m:0".
     */
    fun toggleMode(){
        _enable.value = _enable.value != true
        deviceManager?.sendData("plug-m:" + if(_enable.value == true) "1" else "0", true)
    }

    /**
     * The output goes out in decimal, e.g. 50 sends "led 50".
     */
    fun setOutput(output: Int) {
        deviceManager?.sendData("led $output", true)
    }

    fun destroy() {
        stopSync()
        this.deviceManager?.removeCallback(this)
    }

    fun setDeviceManager(deviceManager : IDeviceManager) {
        this.deviceManager = deviceManager
        deviceManager.addCallback(this)
        // The link may already be up, and a status change may not follow.
        onStatusChange(deviceManager.getCurrentStatus())
    }

    /**
     * Each call sends one read, cancels the pending job and schedules the next run after one
     * second. The coroutine re-enters under the same monitor and checks isActive, so a stopSync
     * during the delay ends the loop.
     */
    @Synchronized
    fun sync() {
        deviceManager?.sendData("power-r", true)
        stopSync()
        // Poll the device again after one second
        syncJob = CoroutineScope(Dispatchers.IO).launch {
            delay(1000)
            synchronized(this@PlugViewModel) {
                if (isActive) sync()
            }
        }
    }

    /**
     * Both values must be zero or more to set a schedule; otherwise both are sent as FFFFFFFF.
     * Values go out as eight uppercase hex digits, e.g. 3600 becomes "RTC-on 00000E10". Seconds
     * since local midnight are always sent last with RTC-s.
     */
    fun onTimerSettingChange(startSeconds: Long, endSeconds: Long) {
        if (startSeconds > -1 && endSeconds > -1) {
            val turnOnSecondsNumberString = String.format("RTC-on %08X", startSeconds)
            val turnOffSecondsNumberString = String.format("RTC-off %08X", endSeconds)
            deviceManager?.sendData(turnOnSecondsNumberString, true)
            deviceManager?.sendData(turnOffSecondsNumberString, true)
        } else {
            deviceManager?.sendData("RTC-on FFFFFFFF", true)
            deviceManager?.sendData("RTC-off FFFFFFFF", true)
        }
        val updateTimeNumberString = String.format("RTC-s %08X", getCurrentSecond())
        deviceManager?.sendData(updateTimeNumberString, true)
    }

    @Synchronized
    private fun stopSync() {
        syncJob?.cancel()
    }

    /**
     * Records the current millis, then zeroes the hour, minute, second and millisecond fields of
     * the same Calendar, and divides the difference by 1000. For example, 13:05:30 gives 47130,
     * which onTimerSettingChange sends as "RTC-s 0000B81A".
     */
    private fun getCurrentSecond(): Int {
        val now = Calendar.getInstance()
        val currentTime = now.timeInMillis
        now[Calendar.HOUR_OF_DAY] = 0
        now[Calendar.MINUTE] = 0
        now[Calendar.SECOND] = 0
        now[Calendar.MILLISECOND] = 0
        val differenceInSeconds = (currentTime - now.timeInMillis) / 1000
        return differenceInSeconds.toInt()
    }
}
