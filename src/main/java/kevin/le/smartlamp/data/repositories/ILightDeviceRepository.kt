/*
 * Declares light controls on top of the shared schedule and device-state flows: color, intensity,
 * color temperature, and the power, sentry and night-light toggles, plus a state sync. Intensity
 * and color temperature each have separate set and commit calls.
 */
package kevin.le.smartlamp.data.repositories

import androidx.compose.ui.graphics.Color
import kevin.le.smartlamp.data.models.LightDeviceData

/**
 * Repository interface for Light Device
 */


interface ILightDeviceRepository : IBaseDeviceRepository<LightDeviceData> {
    suspend fun setColor(color: Color): Result<Unit>
    suspend fun setIntensity(intensity: Float): Result<Unit>
    suspend fun commitIntensity(intensity: Float): Result<Unit>
    suspend fun setColorTemperature(temperature: Float): Result<Unit>
    suspend fun commitColorTemperature(temperature: Float): Result<Unit>
    suspend fun toggleSentryMode(): Result<Unit>
    suspend fun toggleNightLightPower(): Result<Unit>
    suspend fun togglePower(): Result<Unit>
    suspend fun syncDeviceState(): Result<Unit>

}
