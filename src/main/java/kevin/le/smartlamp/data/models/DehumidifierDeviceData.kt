package kevin.le.smartlamp.data.models

/**
 * Immutable, so update it with copy(). Text readings start as "--"; humidityTarget defaults to 50.
 */
data class DehumidifierDeviceData(
    val isPowerOn: Boolean = false,
    val mode: DehumidifierMode = DehumidifierMode.SMART,
    val humidityTarget: Int = 50,
    val timerMinutes: Int = 0,
    val temperature: String = "--",
    val humidity: String = "--",
    val operatingState: String = "standby",
    val tankFull: Boolean = false,
    val defrosting: Boolean = false,
    val childLock: Boolean = false
)
