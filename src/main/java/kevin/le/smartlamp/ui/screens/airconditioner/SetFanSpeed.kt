/*
 * Suspends while the repository applies the given fan speed, passed through unchanged.
 */
package kevin.le.smartlamp.ui.screens.airconditioner

import kevin.le.smartlamp.data.models.ACFanSpeed
import kevin.le.smartlamp.data.repositories.IAirConditionerRepository

internal suspend fun setFanSpeed(repo: IAirConditionerRepository, speed: ACFanSpeed) {
    repo.setFanSpeed(speed)
}
