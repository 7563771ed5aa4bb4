/*
 * Mirrors a smart plug's state from the repository into read-only StateFlows for the UI and
 * forwards user actions to the repository in viewModelScope coroutines. Two collectors start in
 * init: one copies and formats each device snapshot, and the other replaces the weekly schedule
 * array and refreshes today's entry. Several setters update local state before their repository
 * call is launched, so the UI changes at once, and the next device emission overwrites those
 * values. Recorded energy is held as three parallel 48-entry lists, which createRecordedEnergyCsv
 * turns into text.
 */
package kevin.le.smartlamp.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import java.util.Locale

import kevin.le.smartlamp.data.repositories.IPlugDeviceRepository
import kevin.le.smartlamp.model.Schedule
import kevin.le.smartlamp.utils.DateUtils

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class PlugControlViewModel(private val repository: IPlugDeviceRepository) : ViewModel() {
    val isSchedulesReceived: StateFlow<Boolean> = repository.isSchedulesReceived
    /**
     * Schedule(-1, -1) is the same value applyScheduleChanges writes for removed days, so it marks
     * a day with no schedule.
     */
    private val _todaySchedule = MutableStateFlow(Schedule(-1, -1))
    val todaySchedule: StateFlow<Schedule> = _todaySchedule
    /**
     * Seven entries, read by updateTodaySchedule with the index from DateUtils.getDayOfWeek().
     * Writers replace the whole array rather than mutating it.
     */
    private val _weeklySchedules = MutableStateFlow(arrayOf(
        Schedule(-1, -1),
        Schedule(-1, -1),
        Schedule(-1, -1),
        Schedule(-1, -1),
        Schedule(-1, -1),
        Schedule(-1, -1),
        Schedule(-1, -1)
    ))
    val weeklySchedules: StateFlow<Array<Schedule>> = _weeklySchedules

    private val _isPowerOn = MutableStateFlow(true)
    val isPowerOn: StateFlow<Boolean> = _isPowerOn

    private val _outputPower = MutableStateFlow(1.0f)
    val outputPower: StateFlow<Float> = _outputPower

    private val _fullPowerMode = MutableStateFlow(true)
    val fullPowerMode: StateFlow<Boolean> = _fullPowerMode

    private val _nowUsage = MutableStateFlow("-")
    val nowUsage: StateFlow<String> = _nowUsage

    private val _totalUsage = MutableStateFlow("-")
    val totalUsage: StateFlow<String> = _totalUsage

    private val _frequency = MutableStateFlow("-")
    val frequency: StateFlow<String> = _frequency

    private val _voltage = MutableStateFlow("-")
    val voltage: StateFlow<String> = _voltage

    private val _current = MutableStateFlow("-")
    val current: StateFlow<String> = _current

    private val _power = MutableStateFlow("-")
    val power: StateFlow<String> = _power

    private val _maxCurrent = MutableStateFlow<Float?>(null)
    val maxCurrent: StateFlow<Float?> = _maxCurrent

    private val _maxCurrentDurationMs = MutableStateFlow<Int?>(null)
    val maxCurrentDurationMs: StateFlow<Int?> = _maxCurrentDurationMs

    private val _powerError = MutableStateFlow(0)
    val powerError: StateFlow<Int> = _powerError

    /**
     * The three recorded-energy lists are parallel by index. Slots start as 0..47, and the CSV
     * export reads each slot as a half hour of the day.
     */
    private val _recordedEnergyWh = MutableStateFlow<List<Float>>(List(48) { 0f })
    val recordedEnergyWh: StateFlow<List<Float>> = _recordedEnergyWh

    private val _recordedEnergySlots = MutableStateFlow<List<Int>>(List(48) { it })
    val recordedEnergySlots: StateFlow<List<Int>> = _recordedEnergySlots

    private val _recordedEnergyAvailability = MutableStateFlow<List<Boolean>>(List(48) { false })
    val recordedEnergyAvailability: StateFlow<List<Boolean>> = _recordedEnergyAvailability

    private val _isRecordedEnergyLoading = MutableStateFlow(false)
    val isRecordedEnergyLoading: StateFlow<Boolean> = _isRecordedEnergyLoading

    private val _hasRecordedEnergy = MutableStateFlow(false)
    val hasRecordedEnergy: StateFlow<Boolean> = _hasRecordedEnergy

    /**
     * Negative values give "-". Values below 10 get two decimals and others get one: 3.14159 gives
     * "3.14" and 230.46 gives "230.5". Values from 0 up to 0.01 give "< 0". String.format here
     * uses the default locale, unlike the Locale.US used in the CSV export.
     */
    private fun formatFloat(value: Float): String {
        if (value < 0.0f) return "-"
        val decimalPlaces = if (value < 10.0f) 2 else 1
        val str = String.format("%.${decimalPlaces}f", value)
        if (value < 0.01f) return "< 0"
        return str
    }

    init {
        viewModelScope.launch {
            // Each emission overwrites every field, including values set locally by
            // changeOutputPower or setFullPowerMode.
            repository.device.collect { data ->
                _isPowerOn.value = data.isPowerOn
                _outputPower.value = data.powerOutput
                _fullPowerMode.value = data.fullPowerMode
                _nowUsage.value = formatFloat(data.nowUsage)
                _totalUsage.value = formatFloat(data.totalUsage)
                _frequency.value = formatFloat(data.frequency)
                _voltage.value = formatFloat(data.voltage)
                _current.value = formatFloat(data.current)
                _power.value = formatFloat(data.power)
                _maxCurrent.value = data.maxCurrent
                _maxCurrentDurationMs.value = data.maxCurrentDurationMs
                _powerError.value = data.powerError
                _recordedEnergyWh.value = data.recordedEnergyWh
                _recordedEnergySlots.value = data.recordedEnergySlots
                _recordedEnergyAvailability.value = data.recordedEnergyAvailability
                _isRecordedEnergyLoading.value = data.isRecordedEnergyLoading
                _hasRecordedEnergy.value = data.hasRecordedEnergy
            }
        }

        viewModelScope.launch {
            repository.schedules.collect { schedules ->
                _weeklySchedules.value = schedules
                updateTodaySchedule()
            }
        }
    }

    fun updateSchedule() {
        viewModelScope.launch {
            repository.setSchedules(_weeklySchedules.value)
        }
    }

    fun applyScheduleChanges(days: Set<Int>, schedule: Schedule, removeDays: Set<Int>) {
        // A fresh copy matters because StateFlow compares by equals, and arrays compare by
        // identity, so writing back the same mutated array would not emit. removeDays runs second
        // and wins on overlap: days {1, 2} with removeDays {2} leaves day 2 as Schedule(-1, -1).
        // Out-of-range indices are skipped.
        val newSchedules = _weeklySchedules.value.copyOf()
        days.forEach { index -> if (index in newSchedules.indices) newSchedules[index] = schedule }
        removeDays.forEach { index -> if (index in newSchedules.indices) newSchedules[index] = Schedule(-1, -1) }
        _weeklySchedules.value = newSchedules
        updateTodaySchedule()
        viewModelScope.launch {
            // The repository gets its own copy, separate from the array held in state.
            repository.setSchedules(newSchedules.copyOf())
        }
    }

    fun togglePower() {
        viewModelScope.launch {
            repository.togglePower()
        }
    }

    fun updateTodaySchedule() {
        val today = DateUtils.getDayOfWeek()
        // Throws if getDayOfWeek returns an index outside 0..6.
        _todaySchedule.value = _weeklySchedules.value[today]
    }

    fun changeOutputPower(newValue: Float) {
        _outputPower.value = newValue
        // Only exactly 1.0f turns full power mode on. setFullPowerMode launches its own repository
        // call before the power-output call below is launched.
        setFullPowerMode(newValue == 1.0f)
        viewModelScope.launch {
            repository.setPowerOutput(newValue)
        }
    }

    fun recalculate() {
        viewModelScope.launch {
            repository.recalculate()
        }
    }


    fun setFullPowerMode(enabled: Boolean) {
        _fullPowerMode.value = enabled
        // Disabling leaves the output value unchanged, while enabling forces it to 1.0f.
        if (enabled) {
            _outputPower.value = 1.0f
        }
        viewModelScope.launch {
            repository.setFullPowerMode(enabled)
        }
    }

    fun setMaxCurrent(value: Float) {
        viewModelScope.launch {
            repository.setMaxCurrent(value)
        }
    }

    fun setMaxCurrentDuration(milliseconds: Int) {
        viewModelScope.launch {
            repository.setMaxCurrentDuration(milliseconds)
        }
    }

    fun refreshRecordedEnergy() {
        viewModelScope.launch {
            repository.refreshRecordedEnergy()
        }
    }

    fun createRecordedEnergyCsv(): String {
        // Slots before the first slot 0 belong to the previous day
        var sawToday = _recordedEnergySlots.value.firstOrNull() == 0
        return buildString {
            appendLine("time,energy_kWh,day,recorded")
            // Slots are written in list order. For example, slots [46, 47, 0, 1] give 23:00 and
            // 23:30 as previous_day, then 00:00 and 00:30 as today.
            for ((index, slot) in _recordedEnergySlots.value.withIndex()) {
                if (slot == 0) sawToday = true
                val hour = slot / 2
                val minute = (slot % 2) * 30
                append("%02d:%02d".format(hour, minute))
                append(',')
                // Locale.US keeps the decimal point a dot, so it cannot be read as a field
                // separator. A missing index is written as 0.
                append("%.4f".format(Locale.US, _recordedEnergyWh.value.getOrElse(index) { 0f }))
                append(',')
                append(if (sawToday) "today" else "previous_day")
                append(',')
                // A missing index is written as false.
                append(_recordedEnergyAvailability.value.getOrElse(index) { false })
                append('\n')
            }
        }
    }
}
