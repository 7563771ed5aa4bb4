/*
 * Asks the repository to flip clean mode, suspending while that call runs.
 */
package kevin.le.smartlamp.ui.screens.airconditioner

import androidx.compose.runtime.State
import kevin.le.smartlamp.data.models.AirConditionerDeviceData
import kevin.le.smartlamp.data.repositories.IAirConditionerRepository

internal suspend fun toggleCleanMode(repo: IAirConditionerRepository, deviceState: State<AirConditionerDeviceData>) {
    // The value read at call time is negated, so true sends false.
    repo.toggleCleanMode(!deviceState.value.cleanMode)
}
