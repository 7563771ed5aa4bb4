/*
 * Holds the UI state for a fan device. Two coroutines started in init copy the repository's device
 * flow and weekly schedule flow into private MutableStateFlows, which are exposed read-only. User
 * actions are forwarded to the repository inside viewModelScope, and most mode toggles are ignored
 * while power is off. Schedule edits update the local seven-slot array first, refresh today's
 * entry, and then push a copy to the repository. Intensity and display brightness are set locally
 * before the device call, so the UI shows the new value at once.
 */
package kevin.le.smartlamp.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kevin.le.smartlamp.data.repositories.IFanDeviceRepository
import kevin.le.smartlamp.model.FanFeature
import kevin.le.smartlamp.model.Schedule
import kevin.le.smartlamp.utils.DateUtils
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class FanControlViewModel(private val repository: IFanDeviceRepository) : ViewModel() {

    val isSchedulesReceived = repository.isSchedulesReceived

    /**
     * Schedule(-1, -1) marks a day with no schedule; applyScheduleChanges uses the same value to
     * clear days.
     */
    private val _todaySchedule = MutableStateFlow(Schedule(-1, -1))
    val todaySchedule: StateFlow<Schedule> = _todaySchedule

    /**
     * updateTodaySchedule indexes this array with DateUtils.getDayOfWeek() without a bounds check,
     * so that value must fall in 0..6.
     */
    private val _weeklySchedules = MutableStateFlow(Array(7) { Schedule(-1, -1) })
    val weeklySchedules: StateFlow<Array<Schedule>> = _weeklySchedules

    private val _isPowerOn = MutableStateFlow(true)
    val isPowerOn: StateFlow<Boolean> = _isPowerOn

    private val _isNaturalWinOn = MutableStateFlow(true)
    val isNaturalWinOn: StateFlow<Boolean> = _isNaturalWinOn

    private val _isECOWinOn = MutableStateFlow(true)
    val isECOWinOn: StateFlow<Boolean> = _isECOWinOn

    private val _isRockOn = MutableStateFlow(true)
    val isRockOn: StateFlow<Boolean> = _isRockOn

    private val _isClockwise = MutableStateFlow(true)
    val isClockwise: StateFlow<Boolean> = _isClockwise

    private val _isSleepOn = MutableStateFlow(false)
    val isSleepOn: StateFlow<Boolean> = _isSleepOn

    private val _capabilities = MutableStateFlow<Set<FanFeature>>(emptySet())
    val capabilities: StateFlow<Set<FanFeature>> = _capabilities

    private val _intensity = MutableStateFlow(0.0f)
    val intensity: StateFlow<Float> = _intensity

    private val _speed = MutableStateFlow(0)
    val speed: StateFlow<Int> = _speed

    private val _rpm = MutableStateFlow(0)
    val rpm: StateFlow<Int> = _rpm

    /**
     * This flow is public and mutable, and it is written both by the device collector and by
     * setDisplayBrightness.
     */
    val displayBrightness = MutableStateFlow(0)

    init {
        // Mirror device state from the repository
        viewModelScope.launch {
            repository.device.collect { data ->
                _isPowerOn.value = data.isPowerOn
                _isNaturalWinOn.value = data.isNaturalWinOn
                _isECOWinOn.value = data.isECOWinOn
                _isRockOn.value = data.isRockOn
                _isClockwise.value = data.isClockwise
                _isSleepOn.value = data.isSleepOn
                _capabilities.value = data.capabilities
                _speed.value = data.speed
                _rpm.value = data.rpm
                _intensity.value = data.intensity
                displayBrightness.value = data.displayBrightness
            }
        }

        // Mirror weekly schedules from the repository
        viewModelScope.launch {
            // Each emission replaces the whole array and recomputes today's entry from it.
            repository.schedules.collect { data ->
                _weeklySchedules.value = data
                updateTodaySchedule()
            }
        }
    }

    fun updateSchedule() {
        viewModelScope.launch {
            repository.setSchedules(_weeklySchedules.value)
        }
    }

    /**
     * Removals run after additions, so a day in both sets ends up cleared. For example, days={1,2}
     * and removeDays={2} set slot 1 and clear slot 2. Indices outside 0..6 are skipped.
     */
    fun applyScheduleChanges(days: Set<Int>, schedule: Schedule, removeDays: Set<Int>) {
        // A fresh array is needed because StateFlow compares values with equals, which for arrays
        // means identity. Reassigning the same mutated array would not emit.
        val updated = _weeklySchedules.value.copyOf()

        // Add or update selected days
        for (day in days) {
            if (day in updated.indices) {
                updated[day] = schedule
            }
        }

        // Clear schedules for removed days
        for (day in removeDays) {
            if (day in updated.indices) {
                updated[day] = Schedule(-1, -1)
            }
        }

        _weeklySchedules.value = updated
        updateTodaySchedule()

        viewModelScope.launch {
            // A separate copy is passed, so the repository does not hold the array that the flow
            // exposes.
            repository.setSchedules(updated.copyOf())
        }
    }

    fun togglePower() {
        viewModelScope.launch {
            repository.togglePower()
        }
    }

    fun toggleNaturalWin() {
        // The gate reads the cached power state mirrored from the device, not a fresh device
        // query.
        if (!_isPowerOn.value) return
        viewModelScope.launch {
            repository.toggleNaturalWin()
        }
    }

    fun toggleECOWin() {
        if (!_isPowerOn.value) return
        viewModelScope.launch {
            repository.toggleECOWin()
        }
    }

    fun toggleRock() {
        if (!_isPowerOn.value) return
        viewModelScope.launch {
            repository.toggleRock()
        }
    }

    fun toggleSleep() {
        if (!_isPowerOn.value) return
        viewModelScope.launch {
            repository.toggleSleep()
        }
    }

    fun toggleFanClockwise() {
        if (!_isPowerOn.value) return
        viewModelScope.launch {
            repository.toggleFanClockwise()
        }
    }

    fun setDisplayBrightness(level: Int) {
        // Out-of-range levels are pinned to the ends, so 12 becomes 8 and -3 becomes 0.
        val clamped = level.coerceIn(0, 8)
        displayBrightness.value = clamped
        viewModelScope.launch {
            repository.displayBrightnessSet(clamped)
        }
    }

    fun saveFavorite() {
        viewModelScope.launch {
            repository.favoriteSave()
        }
    }

    fun applyFavorite() {
        viewModelScope.launch {
            repository.favoriteApply()
        }
    }

    fun updateTodaySchedule() {
        val today = DateUtils.getDayOfWeek()
        _todaySchedule.value = _weeklySchedules.value[today]
    }

    fun changeIntensity(newValue: Float) {
        _intensity.value = newValue
        viewModelScope.launch {
            // The check compares against the repository's device intensity, because the local
            // value was already overwritten. For example, a device value of 0.500 and a new value
            // of 0.505 differ by 0.005, so no command is sent.
            if (areFloatsNotCloseEnough(repository.device.value.intensity, newValue)) {
                repository.setIntensity(newValue)
            }
        }
    }

    // Compare floats with tolerance
    private fun areFloatsNotCloseEnough(a: Float, b: Float): Boolean {
        // The test is inclusive, so a difference of exactly 0.01 counts as changed.
        return kotlin.math.abs(a - b) >= 0.01f
    }
}
