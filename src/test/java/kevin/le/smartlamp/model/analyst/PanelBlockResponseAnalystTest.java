/*
 * Drives PanelBlockResponseAnalyst with control-panel lines: per-block backgrounds and icons, the
 * selected button's index, level and colour, the AI switch, and pooled lights. Each callback call
 * is recorded in `seen` as a labelled string, so the order of reports is checked along with their
 * values.
 */
package kevin.le.smartlamp.model.analyst;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** The control panel's reports as PanelBlockResponseAnalyst reads them. */
public class PanelBlockResponseAnalystTest {
    private final List<String> seen = new ArrayList<>();

    private final PanelBlockResponseAnalyst analyst = new PanelBlockResponseAnalyst(new PanelBlockAnalystCallback() {
        @Override public void onBackgroundReceived(int index, String hex) { seen.add("bg " + index + "=" + hex); }
        @Override public void onIconReceived(int index, int iconIndex) { seen.add("icon " + index + "=" + iconIndex); }
        @Override public void onCurrentSelectedButtonReceived(int index) { seen.add("button=" + index); }
        @Override public void onCurrentButtonLevelReceived(int level) { seen.add("level=" + level); }
        @Override public void onCurrentButtonColorReceived(int color) { seen.add("color=" + color); }
        @Override public void onAIEnabled(boolean enabled) { seen.add("ai=" + enabled); }
        @Override public void onPanelPooledLightReceived(String id, String topic) { seen.add("light " + id + "@" + topic); }
    });

    @Test
    public void blockAndCurrentButtonReports() {
        // "btnbg" and "btnim" lines carry "index,value". The current-button lines carry decimal
        // numbers. "AI enabled" and "AI disabled" map to true and false. The returned rest is not
        // checked here.
        analyst.analysisResponse("btnbg:2,FF0000\r\nbtnim:2,7\r\nCurrent Button: 1\r\nButton Level: 80\r\n"
                + "Button Color: 30\r\nAI enabled\r\nAI disabled");
        assertEquals(List.of("bg 2=FF0000", "icon 2=7", "button=1", "level=80", "color=30", "ai=true", "ai=false"), seen);
    }

    @Test
    public void pooledLightsAndMalformedLines() {
        // A full light line has an index, an id, a number, a topic and a URL-encoded name; only
        // the id and the topic reach the callback. "panel.light:1,AA:02" has just an index and an
        // id, so its topic arrives as null.
        String[] rest = analyst.analysisResponse("panel.light:0,AA:01,7,lamp/01/sub,Desk%20lamp\r\npanel.light:1,AA:02\r\n"
                + "btnbg:x,FF0000\r\nbtnim:3\r\nok");
        // A light without its topic is a legacy line; a block line with a bad index is returned, one without a comma dropped.
        assertEquals(List.of("light AA:01@lamp/01/sub", "light AA:02@null"), seen);
        // "ok" is unknown to this analyst and comes back with the malformed background line.
        assertArrayEquals(new String[]{"btnbg:x,FF0000", "ok"}, rest);
    }
}
