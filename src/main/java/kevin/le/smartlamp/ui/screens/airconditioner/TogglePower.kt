/*
 * Asks the repository to toggle power without reading any current state.
 */
package kevin.le.smartlamp.ui.screens.airconditioner

import kevin.le.smartlamp.data.repositories.IAirConditionerRepository

internal suspend fun togglePower(repo: IAirConditionerRepository) {
    repo.togglePower()
}
