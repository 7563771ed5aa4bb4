package kevin.le.smartlamp.data.repositories

import kevin.le.smartlamp.data.models.AirPurifierDeviceData
import kevin.le.smartlamp.data.models.PurifierMode

/**
 * Repository interface for Air Purifier devices
 */


interface IAirPurifierRepository : IBaseDeviceRepository<AirPurifierDeviceData> {

    /**
     * Toggle power on/off
     */
    suspend fun togglePower(): Result<Unit>

    /**
     * Set purifier operating mode
     */
    suspend fun setMode(mode: PurifierMode): Result<Unit>

    /**
     * Set humidity target
     * @param target Humidity target
     */
    suspend fun setHumidity(target: Int): Result<Unit>

    /**
     * Set UV light on/off
     */
    suspend fun setUV(on: Boolean): Result<Unit>

    /**
     * Set ionizer on/off
     */
    suspend fun setIonizer(on: Boolean): Result<Unit>

    /**
     * Set timer in hours
     */
    suspend fun setTimer(hours: Int): Result<Unit>
}
