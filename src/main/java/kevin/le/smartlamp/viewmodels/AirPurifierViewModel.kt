/*
 * Forwards each air purifier control action to the repository in its own coroutine on
 * viewModelScope, and shows state only through the repository's device flow, holding none itself.
 */
package kevin.le.smartlamp.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import kevin.le.smartlamp.data.models.AirPurifierDeviceData
import kevin.le.smartlamp.data.models.PurifierMode
import kevin.le.smartlamp.data.repositories.IAirPurifierRepository

import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class AirPurifierViewModel(private val repo: IAirPurifierRepository) : ViewModel() {
    val device: StateFlow<AirPurifierDeviceData> = repo.device

    /**
     * Each action returns its Job, and its coroutine is cancelled when the view model is cleared.
     */
    fun power() = viewModelScope.launch { repo.togglePower() }
    fun mode(v: PurifierMode) = viewModelScope.launch { repo.setMode(v) }
    fun humidity(v: Int) = viewModelScope.launch { repo.setHumidity(v) }
    fun uv(v: Boolean) = viewModelScope.launch { repo.setUV(v) }
    fun ion(v: Boolean) = viewModelScope.launch { repo.setIonizer(v) }
    fun timer(v: Int) = viewModelScope.launch { repo.setTimer(v) }
}
