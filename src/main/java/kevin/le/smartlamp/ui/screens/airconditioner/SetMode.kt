/*
 * Suspends while the repository applies the given mode, passed through unchanged.
 */
package kevin.le.smartlamp.ui.screens.airconditioner

import kevin.le.smartlamp.data.models.ACMode
import kevin.le.smartlamp.data.repositories.IAirConditionerRepository

internal suspend fun setMode(repo: IAirConditionerRepository, mode: ACMode) {
    repo.setMode(mode)
}
