package kevin.le.smartlamp.data.models

/**
 * 插座设备数据
 * Data model for plug device state
 */
data class PlugDeviceData(
    var isPowerOn: Boolean = false,
    var fullPowerMode: Boolean = true,
    var powerOutput: Float = 1.0f,
    var nowUsage: Float = -1.0f,
    var totalUsage: Float = -1.0f,
    var frequency: Float = -1.0f,
    var voltage: Float = -1.0f,
    var current: Float = -1.0f,
    var power: Float = -1.0f,
    var maxCurrent: Float? = null,
    var maxCurrentDurationMs: Int? = null,  // Duration at max current (milliseconds)
    var powerError: Int = 0,
    var recordedEnergyWh: List<Float> = List(48) { 0f },
    var recordedEnergySlots: List<Int> = List(48) { it }, // Slot indices, one per recorded energy entry
    var recordedEnergyAvailability: List<Boolean> = List(48) { false },
    var isRecordedEnergyLoading: Boolean = false,
    var hasRecordedEnergy: Boolean = false
)
