/*
 * Holds the lamp control screen's state as StateFlows, mirrored from the repository's device and
 * schedule flows, which init collects for the life of viewModelScope. The setters for color,
 * temperature, intensity and sentry mode write the local flow first so the UI updates at once,
 * then forward the change to the repository in a coroutine. The weekly schedule is a seven-slot
 * array indexed by the day number from DateUtils.getDayOfWeek. Today's entry is derived again from
 * that array each time the array is replaced.
 */
package kevin.le.smartlamp.viewmodels

import androidx.compose.ui.graphics.Color
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kevin.le.smartlamp.data.repositories.ILightDeviceRepository
import kevin.le.smartlamp.model.Schedule
import kevin.le.smartlamp.ui.theme.DarkViolet
import kevin.le.smartlamp.utils.DateUtils
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class LightControlViewModel(
    private val repository: ILightDeviceRepository
) : ViewModel() {
    val isSchedulesReceived = repository.isSchedulesReceived

    /**
     * Schedule(-1, -1) marks a day with no schedule. It fills every slot until the repository
     * emits, and it is the value written for removed days.
     */
    private val _todaySchedule = MutableStateFlow(Schedule(-1, -1))
    val todaySchedule: StateFlow<Schedule> = _todaySchedule

    private val _weeklySchedules = MutableStateFlow(
        arrayOf(
            Schedule(-1, -1),
            Schedule(-1, -1),
            Schedule(-1, -1),
            Schedule(-1, -1),
            Schedule(-1, -1),
            Schedule(-1, -1),
            Schedule(-1, -1)
        )
    )
    val weeklySchedules: StateFlow<Array<Schedule>> = _weeklySchedules

    private val _isPowerOn = MutableStateFlow(true)
    val isPowerOn: StateFlow<Boolean> = _isPowerOn

    private val _rgbLightColor = MutableStateFlow(DarkViolet)
    val rgbLightColor: StateFlow<Color> = _rgbLightColor

    private val _modelName = MutableStateFlow("")
    val modelName: StateFlow<String> = _modelName

    private val _temperature = MutableStateFlow(0F)
    val temperature: StateFlow<Float> = _temperature

    private val _intensity = MutableStateFlow(0F)
    val intensity: StateFlow<Float> = _intensity

    private val _isNightLightOn = MutableStateFlow(true)
    val isNightLightOn: StateFlow<Boolean> = _isNightLightOn

    private val _isSentryModeEnabled = MutableStateFlow(false)
    val isSentryModeEnabled: StateFlow<Boolean> = _isSentryModeEnabled

    init {
        viewModelScope.launch {
            // Each device emission overwrites every mirrored field, including values the change
            // methods set ahead of the repository.
            repository.device.collect { device ->
                _isPowerOn.value = device.isPowerOn
                _isNightLightOn.value = device.isNightLightOn
                _isSentryModeEnabled.value = device.isSentryModeEnabled
                _intensity.value = device.intensity
                _temperature.value = device.temperature
                _rgbLightColor.value = device.color
                _modelName.value = device.modelName
            }
        }

        viewModelScope.launch {
            repository.schedules.collect {
                _weeklySchedules.value = it
                // Keeps todaySchedule in step with each new array from the repository.
                updateTodaySchedule()
            }
        }
    }

    fun updateSchedule() {
        viewModelScope.launch {
            repository.setSchedules(weeklySchedules.value)
        }
    }

    fun applyScheduleChanges(
        days: Set<Int>,
        schedule: Schedule,
        removeDays: Set<Int>
    ) {
        // Copies so the array held by the StateFlow is not mutated in place. Assigning a new array
        // instance also makes the flow emit, because arrays compare by identity.
        val newSchedules = _weeklySchedules.value.copyOf()

        // Days outside the array's indices, such as 7 or -1, are dropped without error.
        val addDays = days.filter { it in newSchedules.indices }

        addDays.forEach { day -> newSchedules[day] = schedule }

        // Removals run after additions, so a day listed in both days and removeDays ends up
        // cleared.
        removeDays
            .filter { it in newSchedules.indices }
            .forEach { day -> newSchedules[day] = Schedule(-1, -1) }

        _weeklySchedules.value = newSchedules
        updateTodaySchedule()

        viewModelScope.launch {
            // Sends a second copy, so the repository never holds the same array instance that the
            // flow exposes.
            repository.setSchedules(newSchedules.copyOf())
        }
    }

    fun togglePower() {
        viewModelScope.launch {
            repository.togglePower()
        }
    }

    fun changeRGBLightColor(color: Color) {
        _rgbLightColor.value = color

        viewModelScope.launch {
            repository.setColor(color)
        }
    }

    fun changeTemperature(newValue: Float) {
        _temperature.value = newValue

        viewModelScope.launch {
            // Skips the repository write when the device already reports a value within 0.01. For
            // example, 0.500 against 0.505 sends nothing.
            if (areFloatsNotCloseEnough(repository.device.value.temperature, newValue)) {
                repository.setColorTemperature(newValue)
            }
        }
    }

    fun commitTemperature() {
        // Reads the latest local value before launching, so the commit uses the value at the time
        // of the call.
        val finalValue = _temperature.value
        viewModelScope.launch {
            repository.commitColorTemperature(finalValue)
        }
    }

    fun changeIntensity(newValue: Float) {
        _intensity.value = newValue

        viewModelScope.launch {
            // Uses the same 0.01 threshold as temperature, compared against the device's last
            // reported intensity.
            if (areFloatsNotCloseEnough(repository.device.value.intensity, newValue)) {
                repository.setIntensity(newValue)
            }
        }
    }

    fun commitIntensity() {
        val finalValue = _intensity.value
        viewModelScope.launch {
            repository.commitIntensity(finalValue)
        }
    }

    fun syncDeviceState() {
        viewModelScope.launch {
            repository.syncDeviceState()
        }
    }

    fun toggleNightLightPower() {
        viewModelScope.launch {
            repository.toggleNightLightPower()
        }
    }

    fun setSentryModeEnabled(enabled: Boolean) {
        // The local flag takes the requested value at once. The repository call receives no
        // argument.
        _isSentryModeEnabled.value = enabled

        viewModelScope.launch {
            repository.toggleSentryMode()
        }
    }

    /**
     * Uses the day number as a direct index into the seven-slot array, so the value must fall
     * within 0..6.
     */
    fun updateTodaySchedule() {
        val day = DateUtils.getDayOfWeek()
        _todaySchedule.value = _weeklySchedules.value[day]
    }

    /**
     * Returns true when the absolute difference is 0.01 or more. Differences below that count as
     * equal.
     */
    private fun areFloatsNotCloseEnough(a: Float, b: Float): Boolean {
        return (kotlin.math.abs(a - b) >= 0.01F)
    }
}
