/*
 * Holds HomeKit pairing codes and a fabric count, defaulting to empty strings and zero.
 */
package kevin.le.smartlamp.data.models

data class HomeKitDeviceData(
    var SetupCode: String = "",
    var QRCode: String = "",
    var ManualCode: String = "",
    var NumberFabric: Int = 0
)
