/*
 * Holds screen state for a device reached through IHomeKitRepository: device data copied from the
 * repository's flow, editable SSID and password, and a loading flag. Screens read only the
 * read-only StateFlows, and each action launches a coroutine in viewModelScope that calls
 * repository methods in order. Creating the ViewModel starts the mirroring and requests device
 * info, and clearing it calls repo.destroy().
 */
package kevin.le.smartlamp.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kevin.le.smartlamp.data.models.HomeKitDeviceData
import kevin.le.smartlamp.data.repositories.IHomeKitRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * initSsid and initPass seed the editable fields and default to empty strings.
 */
class HomeKitViewModel(
    private val repo: IHomeKitRepository,
    initSsid: String = "",
    initPass: String = ""
) : ViewModel() {
    private val _device = MutableStateFlow(HomeKitDeviceData())
    val device: StateFlow<HomeKitDeviceData> = _device
    private val _ssid = MutableStateFlow(initSsid)
    val ssid: StateFlow<String> = _ssid
    private val _password = MutableStateFlow(initPass)
    val password: StateFlow<String> = _password
    private val _isLoading = MutableStateFlow(false)
    val isLoading: StateFlow<Boolean> = _isLoading
    val deviceDisconnected = repo.deviceDisconnected
    init {
        // Mirror repository device updates into local state
        viewModelScope.launch { repo.device.collectLatest { _device.value = it } }

        // Runs after the mirroring coroutine is launched, so device updates that follow this
        // request have a collector.
        refreshFromDevice()
    }

    fun refreshFromDevice () {
        viewModelScope.launch {
            _isLoading.value = true
            repo.requestHomeKitInfo()
            // The flag clears only after requestHomeKitInfo returns, since both steps run in one
            // coroutine.
            _isLoading.value = false
        }
    }

    fun onChangeSsid(new: String) { _ssid.value = new }

    fun onChangePassword(new: String) { _password.value = new }

    /**
     * Sends SSID, then password, then disconnect, each call finishing before the next.
     */
    fun sendWifiAll() { viewModelScope.launch {
        repo.sendSsid(_ssid.value)
        repo.sendPassword(_password.value)
        repo.sendDisconnect()
    } }

    fun rePair() { viewModelScope.launch {
        repo.rePair()
    } }

    fun enterPair() { viewModelScope.launch {
        repo.enterPair()
    } }

    fun enterOta() { viewModelScope.launch {
        repo.enterOTA()
    } }

    fun removeFabrics() {
        viewModelScope.launch {
            repo.removeFabrics()
        }
    }

    fun generateNewSetupCode() {
        viewModelScope.launch {
            repo.generateNewSetupCode()
            // Asks for info again after generating the code, so device can pick up the change.
            repo.requestHomeKitInfo()
        }
    }

    fun factoryReset() {
        viewModelScope.launch {
            repo.factoryReset()
        }
    }

    override fun onCleared() {
        super.onCleared()
        repo.destroy()
    }
}
