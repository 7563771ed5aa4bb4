package kevin.le.smartlamp.data.repositories

import kevin.le.smartlamp.data.models.DehumidifierDeviceData
import kevin.le.smartlamp.data.models.DehumidifierMode

/**
 * Repository interface for dehumidifier devices
 */


interface IDehumidifierRepository : IBaseDeviceRepository<DehumidifierDeviceData> {

    /**
     * Turn the dehumidifier on or off
     */
    suspend fun setPower(on: Boolean): Result<Unit>

    /**
     * Set operating mode
     */
    suspend fun setMode(mode: DehumidifierMode): Result<Unit>

    /**
     * Set target humidity percentage
     */
    suspend fun setHumidity(target: Int): Result<Unit>

    /**
     * Set auto-off timer in minutes
     */
    suspend fun setTimer(minutes: Int): Result<Unit>
}
