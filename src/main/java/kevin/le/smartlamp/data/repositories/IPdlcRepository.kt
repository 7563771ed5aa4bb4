/*
 * Declares PDLC transparency, power and pairing-window controls, each returning a Result.
 */
package kevin.le.smartlamp.data.repositories

import kevin.le.smartlamp.data.models.PdlcDeviceData

/**
 * Repository interface for PDLC devices
 */


interface IPdlcRepository : IBaseDeviceRepository<PdlcDeviceData> {
    suspend fun setTransparency(percent: Int): Result<Unit>
    suspend fun setPower(on: Boolean): Result<Unit>
    suspend fun setPairingWindow(open: Boolean): Result<Unit>
}
