/*
 * Receives network settings; only onPrivateKeyReceived has an empty default body, so implementers
 * may omit it.
 */
package kevin.le.smartlamp.model.analyst

interface NetworkAnalystCallback {
    fun onSSIDReceived(ssid: String)
    fun onPasswordReceived(password: String)
    fun onWiFiStatusReceived(status: String)
    fun onVersionReceived(version: String)
    fun onWifiStaMacReceived(wifistamac: String)
    fun onTimeZoneIndexReceived(timezoneIndex: Int)

    fun onPrivateKeyReceived(privateKey: Int) {}
}
