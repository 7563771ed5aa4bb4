package kevin.le.smartlamp.data.models

/**
 * System settings device information
 */
data class SystemSettingsDeviceData(
    val deviceType: String = "",
    val productName: String = "",
    val productModel: String = "",
    val lastConnectTime: String = "",
    val version: String = "",
    val wifistamac: String = "",
    val timeZoneIndex: Int = 0,
    val privateKey: Int? = null
)
