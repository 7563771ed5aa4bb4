/*
 * Mirrors a fan-lamp device's state into one StateFlow per field for the UI, and forwards user
 * actions to the repository in coroutines on viewModelScope. Two collectors started in init copy
 * every device snapshot into the individual flows and every weekly schedule array into
 * _weeklySchedules, then recompute today's entry. Slider changes update the local flow at once,
 * but send a command only when the new value differs enough from the repository's current device
 * value. Schedule edits copy the array, change the copy, publish it and send another copy to the
 * repository.
 */
package kevin.le.smartlamp.viewmodels

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kevin.le.smartlamp.data.repositories.IFanLampDeviceRepository
import kevin.le.smartlamp.model.Schedule
import kevin.le.smartlamp.utils.DateUtils
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class FanLampControlViewModel(
    private val repository: IFanLampDeviceRepository
) : ViewModel() {
    val isSchedulesReceived: StateFlow<Boolean> = repository.isSchedulesReceived

    /**
     * Schedule(-1, -1) is the value written for a cleared day, so it starts out meaning no
     * schedule.
     */
    private val _todaySchedule = MutableStateFlow(Schedule(-1, -1))
    val todaySchedule: StateFlow<Schedule> = _todaySchedule

    /**
     * One entry per day; updateTodaySchedule indexes it with DateUtils.getDayOfWeek(), which must
     * return 0..6 or the lookup throws.
     */
    private val _weeklySchedules = MutableStateFlow(
        Array(7) { Schedule(-1, -1) }
    )
    val weeklySchedules: StateFlow<Array<Schedule>> = _weeklySchedules

    private val _isPowerOnFan = MutableStateFlow(true)
    val isPowerOnFan: StateFlow<Boolean> = _isPowerOnFan

    private val _isPowerOnLamp = MutableStateFlow(true)
    val isPowerOnLamp: StateFlow<Boolean> = _isPowerOnLamp

    private val _isRockOn = MutableStateFlow(true)
    val isRockOn: StateFlow<Boolean> = _isRockOn

    private val _isNaturalWinOn = MutableStateFlow(true)
    val isNaturalWinOn: StateFlow<Boolean> = _isNaturalWinOn

    private val _isClockwise = MutableStateFlow(true)
    val isClockwise: StateFlow<Boolean> = _isClockwise


    private val _intensity = MutableStateFlow(0f)
    val intensity: StateFlow<Float> = _intensity

    private val _brightness = MutableStateFlow(0f)
    val brightness: StateFlow<Float> = _brightness

    private val _temperature = MutableStateFlow(0f)
    val temperature: StateFlow<Float> = _temperature

    private val _speed = MutableStateFlow(0)
    val speed: StateFlow<Int> = _speed

    private val _rpm = MutableStateFlow(0)
    val rpm: StateFlow<Int> = _rpm

    init {
        viewModelScope.launch {
            // Each emission overwrites all ten flows, so a slider value set locally is replaced by
            // the device's value whenever the device flow emits.
            repository.device.collect { data ->
                _isPowerOnFan.value = data.isPowerOnFan
                _isNaturalWinOn.value = data.isNaturalWinOn
                _isRockOn.value = data.isRockOn
                _isClockwise.value = data.isClockwise
                _speed.value = data.speed
                _rpm.value = data.rpm
                _intensity.value = data.intensity
                _brightness.value = data.brightness
                _temperature.value = data.temperature
                _isPowerOnLamp.value = data.isPowerOnLamp
            }
        }

        viewModelScope.launch {
            repository.schedules.collect { schedules ->
                _weeklySchedules.value = schedules
                // Today's entry is derived from the array, so it is recomputed after every
                // replacement.
                updateTodaySchedule()
            }
        }
    }

    /**
     * Sends the array currently held, without changing it.
     */
    fun updateSchedule() {
        viewModelScope.launch {
            repository.setSchedules(_weeklySchedules.value)
        }
    }

    fun applyScheduleChanges(
        days: Set<Int>,
        schedule: Schedule,
        removeDays: Set<Int>
    ) {
        // MutableStateFlow compares values with equals, which for arrays is identity, so a fresh
        // clone is needed for the assignment below to emit.
        val schedules = _weeklySchedules.value.clone()
        // Out-of-range days are skipped. Removals run after assignments, so a day in both sets
        // ends cleared: days {1, 9} with removeDays {1} skips 9 and leaves day 1 as Schedule(-1,
        // -1).
        days.filter { it in schedules.indices }.forEach { schedules[it] = schedule }
        removeDays.filter { it in schedules.indices }.forEach { schedules[it] = Schedule(-1, -1) }
        _weeklySchedules.value = schedules
        updateTodaySchedule()

        viewModelScope.launch {
            // A second copy keeps the array given to the repository apart from the one held by the
            // flow.
            repository.setSchedules(schedules.clone())
        }
    }

    fun togglePowerFan() {
        viewModelScope.launch {
            repository.togglePowerFan()
        }
    }

    fun togglePowerLamp() {
        viewModelScope.launch {
            repository.togglePowerLamp()
        }
    }

    fun toggleNaturalWin(){
        viewModelScope.launch {
            repository.toggleNaturalWin()
        }
    }

    fun toggleFanClockwise(){
        viewModelScope.launch{
            repository.toggleFanClockwise()
        }
    }

    fun updateTodaySchedule(){
        val dayOfWeek = DateUtils.getDayOfWeek()
        _todaySchedule.value = _weeklySchedules.value[dayOfWeek]
    }

    fun changeIntensity(newValue: Float) {
        _intensity.value = newValue

        viewModelScope.launch {
            // Compares with the device value at the time the coroutine runs. If the device holds
            // 0.500, then 0.505 is not sent, but 0.52 is.
            if(areFloatsNotCloseEnough(repository.device.value.intensity, newValue)) {
                repository.setIntensity(newValue)
            }
        }
    }

    fun changeTemperature(newValue: Float) {
        _temperature.value = newValue
        Log.d(
            "FanLampControlVM",
            "device_temperature: $newValue"
        )
        viewModelScope.launch {
            if(areFloatsNotCloseEnough(repository.device.value.temperature, newValue)) {
                repository.setColorTemperature(newValue)
            }
        }
    }

    fun changeBrightness(newValue: Float) {
        _brightness.value = newValue
        Log.d(
            "FanLampControlVM",
            "device_intensity: $newValue"
        )
        viewModelScope.launch {
            if(areFloatsNotCloseEnough(repository.device.value.brightness, newValue)) {
                repository.setBrightness(newValue)
            }
        }
    }


    /**
     * A difference of exactly 0.01 or more counts as changed.
     */
    private fun areFloatsNotCloseEnough(a: Float, b: Float): Boolean {
        return kotlin.math.abs(a - b) >= 0.01f
    }
}
