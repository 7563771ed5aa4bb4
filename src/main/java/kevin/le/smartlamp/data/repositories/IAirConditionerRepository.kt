package kevin.le.smartlamp.data.repositories

import kevin.le.smartlamp.data.models.ACFanSpeed
import kevin.le.smartlamp.data.models.ACMode
import kevin.le.smartlamp.data.models.AirConditionerDeviceData

/**
 * Repository interface for Air Conditioner devices
 */


interface IAirConditionerRepository : IBaseDeviceRepository<AirConditionerDeviceData> {

    /**
     * Toggle power on/off
     */
    suspend fun togglePower(): Result<Unit>

    /**
     * Set AC operating mode
     */
    suspend fun setMode(mode: ACMode): Result<Unit>

    /**
     * Set target temperature
     * @param temp Target temperature
     */
    suspend fun setTemperature(temp: Int): Result<Unit>

    /**
     * Set fan speed
     */
    suspend fun setFanSpeed(speed: ACFanSpeed): Result<Unit>

    /**
     * Toggle vertical (up-down) swing
     */
    suspend fun toggleSwingUD(enabled: Boolean): Result<Unit>

    /**
     * Toggle horizontal (left-right) swing
     */
    suspend fun toggleSwingLR(enabled: Boolean): Result<Unit>

    /**
     * Toggle sleep mode
     */
    suspend fun toggleSleepMode(enabled: Boolean): Result<Unit>

    /**
     * Toggle clean mode
     */
    suspend fun toggleCleanMode(enabled: Boolean): Result<Unit>

    /**
     * Toggle saving mode
     */
    suspend fun toggleSavingMode(enabled: Boolean): Result<Unit>

    /**
     * Set turn-off timer in minutes
     */
    suspend fun setTurnOffTimer(minutes: Int): Result<Unit>

    /**
     * Set turn-on timer in minutes
     */
    suspend fun setTurnOnTimer(minutes: Int): Result<Unit>
}
