package kevin.le.smartlamp.data.models

/** AC device state */
data class AirConditionerDeviceData(
    var isPowerOn: Boolean = false,
    var setTemperature: Int = 24,        // Nhiệt độ đặt
    var ambientTemperature: Int = 27,    // Nhiệt độ trong phòng
    var outsideTemperature: Int = 27,    // Nhiệt độ ngoài trời
    var mode: ACMode = ACMode.COOL,
    var fanSpeed: ACFanSpeed = ACFanSpeed.AUTO,
    var swingLR: Boolean = false,        // Swing trái/phải
    var swingUD: Boolean = true,         // Swing lên/xuống
    var sleepMode: Boolean = false,
    var cleanMode: Boolean = false,
    var savingMode: Boolean = false,
    var turnOnTimer: Int = 0,
    var turnOffTimer: Int = 0,
    var brandName: String = "",
    var modelName: String = ""
)
