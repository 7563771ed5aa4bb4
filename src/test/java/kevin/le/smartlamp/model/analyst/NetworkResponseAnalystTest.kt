/*
 * Runs a device's Wi-Fi and system lines through NetworkResponseAnalyst. Each recognized line
 * fires one callback, recorded in `seen` in order, and the lines it does not know come back as an
 * array.
 */
package kevin.le.smartlamp.model.analyst

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test

/** The Wi-Fi and system lines of a device's answer, as device info, Wi-Fi and system settings read them. */
class NetworkResponseAnalystTest {
    private val seen = mutableListOf<String>()
    private val analyst = NetworkResponseAnalyst(object : NetworkAnalystCallback {
        override fun onSSIDReceived(ssid: String) { seen += "ssid=$ssid" }
        override fun onPasswordReceived(password: String) { seen += "pass=$password" }
        override fun onWiFiStatusReceived(status: String) { seen += "wifi=$status" }
        override fun onVersionReceived(version: String) { seen += "version=$version" }
        override fun onWifiStaMacReceived(wifistamac: String) { seen += "mac=$wifistamac" }
        override fun onTimeZoneIndexReceived(timezoneIndex: Int) { seen += "tz=$timezoneIndex" }
        override fun onPrivateKeyReceived(privateKey: Int) { seen += "key=$privateKey" }
    })

    @Test
    fun eachLineReachesItsCallbackAndTheRestIsReturned() {
        // The value is everything after the label's colon, so "pass:p:w" yields "p:w" and the MAC
        // keeps its inner colons. The time-zone line still yields -3 despite the extra "index:"
        // text.
        val rest = analyst.analysisResponse(
            "type:Lamp\r\nssid:Home 2.4G\r\npass:p:w\r\nWiFi:OK\r\nVersion:1.2.0\r\nWIFI_STA_MAC:AA:BB:CC:00:08:FF\r\n" +
                "TimeZone Index: index: -3\r\nPrivate_Key:6703\r\nPowerOn")
        assertEquals(listOf("ssid=Home 2.4G", "pass=p:w", "wifi=OK", "version=1.2.0", "mac=AA:BB:CC:00:08:FF",
            "tz=-3", "key=6703"), seen)
        // "type:Lamp" and "PowerOn" belong to other analysts, so they are returned in their
        // original order.
        assertArrayEquals(arrayOf("type:Lamp", "PowerOn"), rest)
    }

    @Test
    fun aTimeZoneWithoutDigitsIsMinusOneAndABadPrivateKeyIsDroppedSilently() {
        // With no digits, the time zone becomes -1. Both private keys, "70000" and the non-decimal
        // "1A2F", reach no callback and are not returned either.
        val rest = analyst.analysisResponse("TimeZone Index:none\r\nPrivate_Key:70000\r\nPrivate_Key:1A2F")
        assertEquals(listOf("tz=-1"), seen)
        assertArrayEquals(arrayOf<String>(), rest)
    }
}
