/*
 * Declares plug controls: power toggle, power output, maximum current and its duration in
 * milliseconds, and full-power mode, plus recalculate and a refresh of recorded energy, each
 * returning a Result.
 */
package kevin.le.smartlamp.data.repositories

import kevin.le.smartlamp.data.models.PlugDeviceData

/**
 * Reactive interface for plug device repositories
 */

interface IPlugDeviceRepository : IBaseDeviceRepository<PlugDeviceData> {

    suspend fun togglePower(): Result<Unit>
    suspend fun setPowerOutput(value: Float): Result<Unit>
    suspend fun setMaxCurrent(value: Float): Result<Unit>
    suspend fun setMaxCurrentDuration(milliseconds: Int): Result<Unit>
    suspend fun setFullPowerMode(enabled: Boolean): Result<Unit>
    suspend fun recalculate(): Result<Unit>
    suspend fun refreshRecordedEnergy(): Result<Unit>
}
