/*
 * Declares system settings separately from IBaseDeviceRepository: a device state flow, calls for
 * time zone index, private key, OTA and device info, and destroy.
 */
package kevin.le.smartlamp.data.repositories

import kevin.le.smartlamp.data.models.SystemSettingsDeviceData
import kotlinx.coroutines.flow.StateFlow

interface ISystemSettingsRepository {
    val device: StateFlow<SystemSettingsDeviceData>

    suspend fun sendTimeZoneIndex(timezoneindex: Int): Result<Unit>

    suspend fun setPrivateKey(privateKey: Int): Result<Unit>

    suspend fun enterOTA(): Result<Unit>

    suspend fun requestDeviceInfo(): Result<Unit>

    fun destroy()
}
