package kevin.le.smartlamp.data.repositories

import kevin.le.smartlamp.data.models.FanDeviceData

/**
 * Repository interface for fan devices
 */


interface IFanDeviceRepository : IBaseDeviceRepository<FanDeviceData> {

    /**
     * Toggle sleep mode on/off
     */
    suspend fun toggleSleep(): Result<Unit>

    /**
     * Set fan intensity level
     * @param intensity Intensity level
     */
    suspend fun setIntensity(intensity: Float): Result<Unit>

    /**
     * Toggle clockwise rotation
     */
    suspend fun toggleFanClockwise(): Result<Unit>

    /**
     * Toggle rock/oscillation mode
     */
    suspend fun toggleRock(): Result<Unit>

    /**
     * Toggle ECO window mode
     */
    suspend fun toggleECOWin(): Result<Unit>

    /**
     * Toggle natural wind mode
     */
    suspend fun toggleNaturalWin(): Result<Unit>

    /**
     * Set display brightness level
     */
    suspend fun displayBrightnessSet(level: Int): Result<Unit>

    /**
     * Apply a saved favorite
     */
    suspend fun favoriteApply(): Result<Unit>

    /**
     * Save current settings as a favorite
     */
    suspend fun favoriteSave(): Result<Unit>

    /**
     * Toggle fan power on/off
     */
    suspend fun togglePower(): Result<Unit>
}
