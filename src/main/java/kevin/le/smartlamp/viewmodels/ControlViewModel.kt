/*
 * Adapts a device repository for a control screen: connection, key-prompt and removal flags pass
 * through as the repository's StateFlows, while name, type, image and the curtain check are read
 * once at construction. Connect and disconnect run in viewModelScope coroutines, and the key and
 * acknowledgement calls reach the repository directly.
 */
package kevin.le.smartlamp.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import kevin.le.smartlamp.data.repositories.IDeviceRepository
import kevin.le.smartlamp.model.SupportDevice

import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class ControlViewModel(private val repository: IDeviceRepository) : ViewModel() {

    val isControllable: StateFlow<Boolean> = repository.isConnected()
    val isConnecting: StateFlow<Boolean> = repository.isConnecting()
    val deviceName = repository.getDeviceName()
    val deviceType = repository.getDevice().supportDevice.getDeviceTypeStringRes()
    /**
     * Matching is by model string, so a device with the dehumidifier or air purifier model gets
     * that enum entry's image instead of its own.
     */
    val deviceImageUrl: String = when (repository.getDevice().supportDevice.model) {
        SupportDevice.DEHUMIDIFIER.model -> SupportDevice.DEHUMIDIFIER.image
        SupportDevice.AIR_PURIFIER.model  -> SupportDevice.AIR_PURIFIER.image
        else -> repository.getDevice().supportDevice.image
    }
    val isCurtain = repository.getDevice().supportDevice.model == SupportDevice.CURTAIN.model
    val isPrivateKeyRequired: StateFlow<Boolean> = repository.isPrivateKeyRequired()
    val isDeviceRemoved: StateFlow<Boolean> = repository.isDeviceRemoved()

    fun connect() {
        viewModelScope.launch { repository.connect() }
    }

    fun disconnect() {
        viewModelScope.launch { repository.disconnect() }
    }

    // Accepts exactly four hex digits.
    fun submitPrivateKey(hexValue: String): Boolean {
        // For example, "0A1f" becomes 2591, so results range from 0 to 65535. Any other input
        // returns false before reaching the repository.
        if (!hexValue.matches(Regex("^[0-9A-Fa-f]{4}$"))) return false
        repository.submitPrivateKey(hexValue.toInt(16))
        return true
    }

    fun dismissPrivateKeyPrompt() {
        repository.dismissPrivateKeyPrompt()
    }

    fun acknowledgeDeviceRemoved() {
        repository.acknowledgeDeviceRemoved()
    }

}
