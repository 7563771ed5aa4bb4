package kevin.le.smartlamp.data.repositories

import kevin.le.smartlamp.data.models.FanLampDeviceData

/**
 * Repository interface for fan lamp devices
 */


interface IFanLampDeviceRepository : IBaseDeviceRepository<FanLampDeviceData> {

    /**
     * Toggle lamp power
     */
    suspend fun togglePowerLamp(): Result<Unit>

    /**
     * Set intensity level
     *
     * @param intensity Intensity level
     */
    suspend fun setIntensity(intensity: Float): Result<Unit>

    /**
     * Set color temperature
     * @param temperature Color temperature value
     */
    suspend fun setColorTemperature(temperature: Float): Result<Unit>

    /**
     * Set brightness level
     *
     * @param intensity Brightness level
     */
    suspend fun setBrightness(intensity: Float): Result<Unit>

    /**
     * Toggle fan power
     */
    suspend fun togglePowerFan(): Result<Unit>

    /**
     * Toggle natural wind mode
     */
    suspend fun toggleNaturalWin(): Result<Unit>

    /**
     * Toggle clockwise/counterclockwise fan rotation
     */
    suspend fun toggleFanClockwise(): Result<Unit>
}
