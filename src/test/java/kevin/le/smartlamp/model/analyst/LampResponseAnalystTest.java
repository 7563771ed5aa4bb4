/*
 * Feeds lamp status lines to LampResponseAnalyst and checks both the ordered callback calls
 * recorded in `seen` and the lines returned unconsumed. Levels are read as hex. Timer ticks are
 * read as seconds of the day, with -1 standing for "no time".
 */
package kevin.le.smartlamp.model.analyst;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** The lamp reports that the view-based lamp presenters read through LampResponseAnalyst. */
public class LampResponseAnalystTest {
    private final List<String> seen = new ArrayList<>();

    private final LampResponseAnalyst analyst = new LampResponseAnalyst(new LampAnalystCallback() {
        @Override public void onPowerChange(boolean on) { seen.add("power=" + on); }
        @Override public void onNightLightPowerChange(boolean on) { seen.add("night=" + on); }
        @Override public void onSentryModeChange(boolean on) { seen.add("sentry=" + on); }
        @Override public void onBrightnessChange(int brightness) { seen.add("led=" + brightness); }
        @Override public void onColorTemperatureChange(int colorTemperature) { seen.add("ctemp=" + colorTemperature); }
        @Override public void onTurnOnSecondsChange(int seconds) { seen.add("on=" + seconds); }
        @Override public void onTurnOffSecondsChange(int seconds) { seen.add("off=" + seconds); }
    });

    @Test
    public void lampLinesReachTheCallbackWithLevelsInHex() {
        // Hex levels trace as CC = 204 and 4D = 77. "led:1FF" (511) reaches no callback and comes
        // back. "GROUP:02" also comes back, because this analyst has no callback for it.
        String[] rest = analyst.analysisResponse("PowerOn\r\nNightOff\r\nSentry: 1\r\nled:CC\r\nctemp:4D\r\nled:1FF\r\nGROUP:02");
        assertEquals(List.of("power=true", "night=false", "sentry=true", "led=204", "ctemp=77"), seen);
        assertArrayEquals(new String[]{"led:1FF", "GROUP:02"}, rest);
    }

    @Test
    public void timerTicksAreSecondsOfTheDayAndNoneOrADayOrMoreIsMinusOne() {
        // Tick 00006978 is 27000 s, which is 07:30. FFFFFFFF means none, and 00015180 is 86400 s,
        // a whole day; both become -1.
        String[] rest = analyst.analysisResponse("on_Tick:00006978\r\noff_Tick:FFFFFFFF\r\non_Tick:00015180\r\noff_Tick:XYZ\r\non_Tick2 :00e10");
        assertEquals(List.of("on=27000", "off=-1", "on=-1"), seen);
        // An unreadable tick and a weekly schedule's indexed tick are left to others.
        assertArrayEquals(new String[]{"off_Tick:XYZ", "on_Tick2 :00e10"}, rest);
    }
}
