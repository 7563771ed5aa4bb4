/*
 * Covers the handshake lines ResponseAnalyst turns into callbacks: the device type, the IR id, the
 * TRIAC limit, and the MQTT publish and subscribe topics. It also checks that every other line is
 * returned for the next analyst. The callback records each call in `seen` so that order and values
 * can be asserted together.
 */
package kevin.le.smartlamp.model.analyst;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** The handshake lines that every device manager hands to ResponseAnalyst. */
public class ResponseAnalystTest {
    private final List<String> seen = new ArrayList<>();

    private final ResponseAnalyst analyst = new ResponseAnalyst(new ResponseAnalyst.ResponseAnalystCallback() {
        @Override public void onTypeChange(String type) { seen.add("type=" + type); }
        @Override public void onIrIdChange(int id) { seen.add("irid=" + id); }
        @Override public void onTriacChange(String triacLimit) { seen.add("triac=" + triacLimit); }
        @Override public void onMQTTPublishTopicRetrieved(String topic) { seen.add("pub=" + topic); }
        @Override public void onMQTTSubscribeTopicRetrieved(String topic) { seen.add("sub=" + topic); }
    });

    @Test
    public void withoutCallbackEveryLineComesBackWithoutPrompts() {
        // Without a callback, nothing is consumed. A leading ">" prompt is stripped, and both
        // "\r\n" and a bare "\n" end a line.
        assertArrayEquals(new String[]{"PowerOn", "led:80", "NightOff"},
                new ResponseAnalyst().analysisResponse(">PowerOn\r\nled:80\nNightOff"));
    }

    @Test
    public void handshakeLinesReachTheCallbackAndTheRestIsReturned() {
        // The text after the colon is trimmed, so "type: DGL-001-000" gives "DGL-001-000" and
        // spaces before the colon in "TRIAC Limit : 5F" are tolerated. IrID is parsed as hex (1A =
        // 26), while the TRIAC value is passed on as text.
        String[] rest = analyst.analysisResponse(
                "type: DGL-001-000\r\nIrID:1A\r\nTRIAC Limit : 5F\r\nPublish:lamp/01/pub\r\nSubscribe:lamp/01/sub\r\nPowerOn");
        assertEquals(List.of("type=DGL-001-000", "irid=26", "triac=5F", "pub=lamp/01/pub", "sub=lamp/01/sub"), seen);
        assertArrayEquals(new String[]{"PowerOn"}, rest);
    }

    @Test
    public void anIrIdThatIsNotHexIsKeptAsAPlainLine() {
        // When "ZZ" fails as hex, the whole line is returned unchanged and no callback fires.
        assertArrayEquals(new String[]{"IrID:ZZ"}, analyst.analysisResponse("IrID:ZZ"));
        assertEquals(List.of(), seen);
    }
}
