/*
 * Immutable snapshot of an air purifier's settings and readings; changes go through copy, and
 * unset text readings default to "--".
 */
package kevin.le.smartlamp.data.models

data class AirPurifierDeviceData(
    val isPowerOn: Boolean = false,
    val mode: PurifierMode = PurifierMode.AUTO,
    val timerHours: Int = 0,
    val humidityTarget: Int = 50,
    val uvOn: Boolean = false,
    val ionizerOn: Boolean = false,
    val hasWater: Boolean = false,
    val pm25UgM3: Float = 0f,
    val airQuality: Int = 0,
    val environment: String = "--",
    val humidity: String = "--"
)
