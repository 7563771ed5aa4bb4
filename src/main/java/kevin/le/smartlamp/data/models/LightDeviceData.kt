/*
 * Holds mutable light state with a Compose Color; every field except modelName must be given at
 * construction.
 */
package kevin.le.smartlamp.data.models

import androidx.compose.ui.graphics.Color

data class LightDeviceData(
    var isPowerOn: Boolean,
    var isNightLightOn: Boolean,
    var isSentryModeEnabled: Boolean,
    var intensity: Float,
    var temperature: Float,
    var color: Color,
    var modelName: String = ""
)
