/*
 * Holds mutable fan and lamp state for one combined device; every field except brightness and
 * temperature defaults to off or zero.
 */
package kevin.le.smartlamp.data.models

data class FanLampDeviceData(
    //Fan
    var isPowerOnFan: Boolean = false,
    var isNaturalWinOn: Boolean = false,
    var isECOWinOn: Boolean = false,
    var isRockOn: Boolean = false,
    var isClockwise: Boolean = false,
    var intensity: Float = 0f,
    //Lamp
    var isPowerOnLamp: Boolean = false,
    var brightness: Float,
    var temperature: Float,
    var speed: Int = 0,
    var rpm: Int = 0
)
