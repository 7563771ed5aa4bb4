/*
 * Relays the repository's device state to observers and forwards each setter command to the
 * repository in its own coroutine.
 */
package kevin.le.smartlamp.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kevin.le.smartlamp.data.models.PdlcDeviceData
import kevin.le.smartlamp.data.repositories.IPdlcRepository
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class PdlcViewModel(private val repo: IPdlcRepository) : ViewModel() {
    /**
     * This is the repository's own flow, so repository updates reach observers directly.
     */
    val device: StateFlow<PdlcDeviceData> = repo.device
    /**
     * Runs in viewModelScope, which cancels it when the ViewModel is cleared.
     */
    fun transparency(value: Int): Job = viewModelScope.launch { repo.setTransparency(value) }
    fun power(on: Boolean): Job = viewModelScope.launch { repo.setPower(on) }
    fun pairingWindow(open: Boolean): Job = viewModelScope.launch { repo.setPairingWindow(open) }
}
