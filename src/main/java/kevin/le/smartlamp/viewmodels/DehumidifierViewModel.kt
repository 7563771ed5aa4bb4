/*
 * Shares the repository's dehumidifier state as a flow the UI can watch, and runs each control
 * command on the repository in a coroutine that lasts only as long as the ViewModel.
 */
package kevin.le.smartlamp.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kevin.le.smartlamp.data.models.DehumidifierDeviceData
import kevin.le.smartlamp.data.models.DehumidifierMode
import kevin.le.smartlamp.data.repositories.IDehumidifierRepository
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class DehumidifierViewModel(private val repo: IDehumidifierRepository) : ViewModel() {
    /**
     * Same flow object as repo.device, so the screen only sees updates the repository emits.
     */
    val device: StateFlow<DehumidifierDeviceData> = repo.device

    /**
     * Each returned Job can be awaited or cancelled, and clearing the ViewModel cancels any
     * unfinished call.
     */
    fun power(on: Boolean): Job = viewModelScope.launch { repo.setPower(on) }
    fun mode(value: DehumidifierMode): Job = viewModelScope.launch { repo.setMode(value) }
    /**
     * The value goes to the repository unchanged, with no range check here.
     */
    fun humidity(value: Int): Job = viewModelScope.launch { repo.setHumidity(value) }
    fun timer(value: Int): Job = viewModelScope.launch { repo.setTimer(value) }
}
