package kevin.le.smartlamp.data.repositories

import kevin.le.smartlamp.data.models.HomeKitDeviceData
import kotlinx.coroutines.flow.StateFlow

/**
 * Repository interface for HomeKit device setup.
 */
interface IHomeKitRepository : IBaseDeviceRepository<HomeKitDeviceData> {
    /**
     * Send WiFi SSID to the device
     * @param ssid WiFi network name
     */
    suspend fun sendSsid(ssid: String): Result<Unit>

    /**
     * Send WiFi password to the device
     * @param password WiFi password
     */
    suspend fun sendPassword(password: String): Result<Unit>

    /**
     * Send disconnect command to the device
     */
    suspend fun sendDisconnect(): Result<Unit>

    /**
     * Send factory reset command to the device
     */
    suspend fun factoryReset(): Result<Unit>

    /**
     * Send enter OTA mode command to the device
     */
    suspend fun enterOTA(): Result<Unit>

    /**
     * Send enter pair command to the device
     */
    suspend fun enterPair(): Result<Unit>

    /**
     * Send re-pair command to the device
     */
    suspend fun rePair(): Result<Unit>

    /**
     * Send remove fabrics command to the device
     */
    suspend fun removeFabrics(): Result<Unit>

    /**
     * Generate a new HomeKit setup code for the device.
     */
    suspend fun generateNewSetupCode(): Result<Unit>

    /**
     * Observe device disconnection state
     */
    val deviceDisconnected: StateFlow<Boolean>

    /**
     * Request HomeKit info from the device.
     */
    suspend fun requestHomeKitInfo(): Result<Unit>
}
