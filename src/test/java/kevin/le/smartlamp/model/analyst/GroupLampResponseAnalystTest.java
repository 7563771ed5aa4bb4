/*
 * Feeds a reply to GroupLampResponseAnalyst with a callback that logs each call as text. It checks
 * that the lamp line is handled before the group line, that "GROUP:02" gives group 2, and which
 * lines are returned.
 */
package kevin.le.smartlamp.model.analyst;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** The group reports that the group and triac lamp presenters read through GroupLampResponseAnalyst. */
public class GroupLampResponseAnalystTest {
    private final List<String> seen = new ArrayList<>();

    private final GroupLampResponseAnalyst analyst = new GroupLampResponseAnalyst(new GroupLampAnalystCallback() {
        @Override public void onGroupChange(int groupId) { seen.add("group=" + groupId); }
        @Override public void onPowerChange(boolean on) { seen.add("power=" + on); }
        @Override public void onNightLightPowerChange(boolean on) { seen.add("night=" + on); }
        @Override public void onBrightnessChange(int brightness) { seen.add("led=" + brightness); }
        @Override public void onColorTemperatureChange(int colorTemperature) { seen.add("ctemp=" + colorTemperature); }
        @Override public void onTurnOnSecondsChange(int seconds) { seen.add("on=" + seconds); }
        @Override public void onTurnOffSecondsChange(int seconds) { seen.add("off=" + seconds); }
    });

    @Test
    public void groupLinesGiveTheGroupNumberAfterTheLampLines() {
        // "GROUP:xx" has no number and the fan line has no handler here, so both come back in
        // order.
        String[] rest = analyst.analysisResponse("GROUP:02\r\nPowerOn\r\nGROUP:xx\r\nfan_on 5");
        // PowerOn is reported first although GROUP:02 precedes it, and the leading zero is dropped
        // from the group number.
        assertEquals(List.of("power=true", "group=2"), seen);
        assertArrayEquals(new String[]{"GROUP:xx", "fan_on 5"}, rest);
    }
}
