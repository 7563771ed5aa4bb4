/*
 * Holds a fan's state in var fields that can be changed in place, so equals and hashCode change
 * with them; capabilities starts empty until features are assigned.
 */
package kevin.le.smartlamp.data.models

import kevin.le.smartlamp.model.FanFeature

data class FanDeviceData(
    var isPowerOn: Boolean = false,
    var isNaturalWinOn: Boolean = false,
    var isECOWinOn: Boolean = false,
    var isRockOn: Boolean = false,
    var isClockwise: Boolean = false,
    var isSleepOn: Boolean = false,
    var intensity: Float = 0f,
    var speed: Int = 0,
    var rpm: Int = 0,
    var displayBrightness: Int = 0,
    var capabilities: Set<FanFeature> = emptySet() // ✅ Track supported features
)
