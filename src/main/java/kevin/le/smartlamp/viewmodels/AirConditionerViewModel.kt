/*
 * Exposes an air conditioner's state to the UI as read-only StateFlows and forwards user actions
 * to the repository. A coroutine started at construction collects the repository's device flow and
 * copies each field into its matching MutableStateFlow, so the UI only ever sees what the
 * repository last emitted. Action methods launch repository calls and never write local state
 * themselves, so a change appears only once the repository emits an updated device. Toggles derive
 * their new value from the mirrored flow, and numeric setters clamp their input before sending it.
 */
package kevin.le.smartlamp.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kevin.le.smartlamp.data.models.ACFanSpeed
import kevin.le.smartlamp.data.models.ACMode
import kevin.le.smartlamp.data.repositories.IAirConditionerRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class AirConditionerViewModel(
    private val repository: IAirConditionerRepository
) : ViewModel() {
    /**
     * These starting values are shown only until the first device emission overwrites them.
     */
    private val _isPowerOn = MutableStateFlow(false)
    val isPowerOn: StateFlow<Boolean> = _isPowerOn

    private val _setTemperature = MutableStateFlow(24)
    val setTemperature: StateFlow<Int> = _setTemperature

    private val _ambientTemperature = MutableStateFlow(27)
    val ambientTemperature: StateFlow<Int> = _ambientTemperature

    private val _outsideTemperature = MutableStateFlow(27)
    val outsideTemperature: StateFlow<Int> = _outsideTemperature

    private val _mode = MutableStateFlow(ACMode.COOL)
    val mode: StateFlow<ACMode> = _mode

    private val _fanSpeed = MutableStateFlow(ACFanSpeed.AUTO)
    val fanSpeed: StateFlow<ACFanSpeed> = _fanSpeed

    private val _swingLR = MutableStateFlow(false)
    val swingLR: StateFlow<Boolean> = _swingLR

    private val _swingUD = MutableStateFlow(true)
    val swingUD: StateFlow<Boolean> = _swingUD

    private val _sleepMode = MutableStateFlow(false)
    val sleepMode: StateFlow<Boolean> = _sleepMode

    private val _cleanMode = MutableStateFlow(false)
    val cleanMode: StateFlow<Boolean> = _cleanMode

    private val _savingMode = MutableStateFlow(false)
    val savingMode: StateFlow<Boolean> = _savingMode

    private val _turnOnTimer = MutableStateFlow(0)
    val turnOnTimer: StateFlow<Int> = _turnOnTimer

    private val _turnOffTimer = MutableStateFlow(0)
    val turnOffTimer: StateFlow<Int> = _turnOffTimer

    private val _brandName = MutableStateFlow("")
    val brandName: StateFlow<String> = _brandName

    private val _modelName = MutableStateFlow("")
    val modelName: StateFlow<String> = _modelName

    init {
        // Mirror every device update from the repository into the UI state flows.
        viewModelScope.launch {
            // Collection runs until viewModelScope is cancelled when the ViewModel is cleared.
            // Because StateFlow skips equal values, a field that did not change in an emission
            // does not notify its observers again.
            repository.device.collect { data ->
                _isPowerOn.value = data.isPowerOn
                _setTemperature.value = data.setTemperature
                _ambientTemperature.value = data.ambientTemperature
                _outsideTemperature.value = data.outsideTemperature
                _mode.value = data.mode
                _fanSpeed.value = data.fanSpeed
                _swingLR.value = data.swingLR
                _swingUD.value = data.swingUD
                _sleepMode.value = data.sleepMode
                _cleanMode.value = data.cleanMode
                _savingMode.value = data.savingMode
                _turnOnTimer.value = data.turnOnTimer
                _turnOffTimer.value = data.turnOffTimer
                _brandName.value = data.brandName
                _modelName.value = data.modelName
            }
        }
    }

    fun togglePower() {
        // Unlike the other toggles, no value is passed here, so the repository decides the new
        // power state.
        viewModelScope.launch { repository.togglePower() }
    }

    fun setMode(newMode: ACMode) {
        viewModelScope.launch { repository.setMode(newMode) }
    }

    fun setFanSpeed(speed: ACFanSpeed) {
        viewModelScope.launch { repository.setFanSpeed(speed) }
    }

    fun toggleSwingLR() {
        // The value sent is the negation of the last mirrored state, not of any request still
        // pending. For example, with swingLR false, two taps before the repository emits both send
        // true.
        viewModelScope.launch { repository.toggleSwingLR(!_swingLR.value) }
    }

    fun toggleSwingUD() {
        viewModelScope.launch { repository.toggleSwingUD(!_swingUD.value) }
    }

    fun toggleCleanMode() {
        viewModelScope.launch { repository.toggleCleanMode(!_cleanMode.value) }
    }

    fun toggleSleepMode() {
        viewModelScope.launch { repository.toggleSleepMode(!_sleepMode.value) }
    }

    fun toggleSavingMode() {
        viewModelScope.launch { repository.toggleSavingMode(!_savingMode.value) }
    }

    fun setTurnOnTimer(minutes: Int) {
        // The minutes are clamped to 0..1440, one full day. For example, 1500 becomes 1440 and -5
        // becomes 0.
        val clampedMinutes = minutes.coerceIn(0, 1440)
        viewModelScope.launch { repository.setTurnOnTimer(clampedMinutes) }
    }

    fun setTurnOffTimer(minutes: Int) {
        val clampedMinutes = minutes.coerceIn(0, 1440)
        viewModelScope.launch { repository.setTurnOffTimer(clampedMinutes) }
    }

    fun changeTemperature(newTemp: Int) {
        // The temperature is clamped to 16..32 before the coroutine starts, so the repository only
        // receives values in range. For example, 35 is sent as 32 and 10 as 16.
        val clampedTemp = newTemp.coerceIn(16, 32)
        viewModelScope.launch { repository.setTemperature(clampedTemp) }
    }
}
