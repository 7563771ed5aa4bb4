/*
 * Checks how HumanSensorResponseAnalyst splits a CRLF-separated report, hands each line it
 * recognizes to its callback in arrival order, and returns the lines it leaves alone. The
 * anonymous callback adds one labelled string per call to `seen`, so a single list assertion
 * checks which callbacks fired, with what values and in what order. JUnit builds a new instance
 * for each test, so `seen` starts empty every time.
 */
package kevin.le.smartlamp.model.analyst;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** The human sensor's reports as HumanSensorResponseAnalyst reads them. */
public class HumanSensorResponseAnalystTest {
    private final List<String> seen = new ArrayList<>();

    private final HumanSensorResponseAnalyst analyst = new HumanSensorResponseAnalyst(new HumanSensorAnalystCallback() {
        @Override public void onDistanceChanged(String distance) { seen.add("distance=" + distance); }
        @Override public void onStateChange(boolean presence) { seen.add("presence=" + presence); }
        @Override public void onCalibrationProgressChange(String progress) { seen.add("progress=" + progress); }
        @Override public void onAroundDeviceReceived(int index, String name) { seen.add("around " + index + "=" + name); }
        @Override public void onControlDeviceReceived(int index, String name, boolean enabled) { seen.add("control " + index + "=" + name + "," + enabled); }
    });

    @Test
    public void aTargetDistanceMeansPresenceAndMinusOneNone() {
        // One "Target" line with a distance gives two calls, presence true and then the distance
        // text. "Target: -1" gives presence false and then "-1". "ok" matches nothing and comes
        // back.
        String[] rest = analyst.analysisResponse("Target: 150 cm\r\nTarget: -1\r\nProgress: 25%\r\nok");
        assertEquals(List.of("presence=true", "distance=150 cm", "presence=false", "distance=-1", "progress=25%"), seen);
        assertArrayEquals(new String[]{"ok"}, rest);
    }

    @Test
    public void flagSevenMarksAControlledDeviceEnabledAndScanLinesNameTheDevicesAround() {
        // Flag 7 reaches onControlDeviceReceived as enabled and flag 3 as disabled. The line with
        // an IP is a scan line, reported through onAroundDeviceReceived under its leading index 3.
        String[] rest = analyst.analysisResponse("0. Flag:7, Name: WISE0013\r\n1. Flag:3, Name: Lamp2\r\n"
                + "2. Flag:7, Name: \r\n3. WISE0012 IP: 192.168.1.103");
        // The nameless device line matches the list but not its pattern: it is dropped.
        assertEquals(List.of("control 0=WISE0013,true", "control 1=Lamp2,false", "around 3=WISE0012"), seen);
        // Every line was either consumed or dropped, so nothing is returned.
        assertArrayEquals(new String[0], rest);
    }
}
