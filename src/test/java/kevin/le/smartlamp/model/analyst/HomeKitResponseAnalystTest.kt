/*
 * Feeds HomeKitResponseAnalyst a reply holding setup, QR and manual codes and fabric counts, with
 * a callback that logs each call as text. It then checks what reached the callback and which lines
 * are returned.
 */
package kevin.le.smartlamp.model.analyst

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test

/** The HomeKit lines that HomeKitRepository reads after "homekit-r". */
class HomeKitResponseAnalystTest {
    private val seen = mutableListOf<String>()
    private val analyst = HomeKitResponseAnalyst(object : HomeKitAnalystCallback {
        override fun onQRcodeChange(qrcode: String) { seen += "qr=$qrcode" }
        override fun onSetupcodeChange(setupcode: String) { seen += "code=$setupcode" }
        override fun onManualcodeChange(manualcode: String) { seen += "manual=$manualcode" }
        override fun onNumofGabricChange(numfabric: Int) { seen += "fabrics=$numfabric" }
    })

    @Test
    fun codesAndFabricsReachTheCallbackAndAnUnreadableCountIsReturned() {
        // Codes pass through as text, and the QR value keeps the colon inside it, so only the
        // first colon splits key from value. Only the fabric count is parsed, so "two" fails and
        // is returned along with the unrelated PowerOn line.
        val rest = analyst.analysisResponse(
            "homekit-code:20202021\r\nhomekit-qr:MT:Y.K9042C00KA0648G00\r\nmanual-code:34970112332\r\n" +
                "Number of Fabrics:2\r\nNumber of Fabrics:two\r\nPowerOn")
        assertEquals(listOf("code=20202021", "qr=MT:Y.K9042C00KA0648G00", "manual=34970112332", "fabrics=2"), seen)
        assertArrayEquals(arrayOf("Number of Fabrics:two", "PowerOn"), rest)
    }
}
