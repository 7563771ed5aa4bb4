/*
 * Feeds one multi-line reply to FanLampResponseAnalyst with a callback that records each call as
 * text, then checks the order of the calls and the lines left over. In this reply the lamp lines
 * are reported before all the fan lines although they come after them. A line that no handler
 * accepts is returned rather than dropped.
 */
package kevin.le.smartlamp.model.analyst;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** The fan and fan-lamp reports that FanLampPresenter reads through FanLampResponseAnalyst. */
public class FanLampResponseAnalystTest {
    /**
     * Each callback appends "name=value", so one list shows which callbacks fired and in what
     * order.
     */
    private final List<String> seen = new ArrayList<>();

    private final FanLampResponseAnalyst analyst = new FanLampResponseAnalyst(new FanLampAnalystCallback() {
        @Override public void onPowerChange(boolean on) { seen.add("lamp=" + on); }
        @Override public void onNightLightPowerChange(boolean on) { seen.add("night=" + on); }
        @Override public void onBrightnessChange(int brightness) { seen.add("led=" + brightness); }
        @Override public void onColorTemperatureChange(int colorTemperature) { seen.add("ctemp=" + colorTemperature); }
        @Override public void onTurnOnSecondsChange(int seconds) { seen.add("on=" + seconds); }
        @Override public void onTurnOffSecondsChange(int seconds) { seen.add("off=" + seconds); }
        @Override public void onFanRPMChange(int level) { seen.add("rpm=" + level); }
        @Override public void onFanPowerChange(boolean powerOn) { seen.add("fan=" + powerOn); }
        @Override public void onFanSleepModeChange(boolean sleepMode) { seen.add("sleep=" + sleepMode); }
        @Override public void onFanClockwiseChange(boolean clockwise) { seen.add("clockwise=" + clockwise); }
        @Override public void onFanRockChange(boolean rock) { seen.add("rock=" + rock); }
        @Override public void onUVCPowerChange(boolean powerOn) { seen.add("uvc=" + powerOn); }
        @Override public void onNaturalWindPowerChange(boolean powerOn) { seen.add("wind=" + powerOn); }
        @Override public void onECOWindPowerChange(boolean powerOn) { seen.add("eco=" + powerOn); }
        @Override public void onFanSpeedChange(int level) { seen.add("speed=" + level); }
        @Override public void onMaxSpeedChange(int maxLevel) { seen.add("max=" + maxLevel); }
        @Override public void onTargetSpeedChange(int speed) { seen.add("target=" + speed); }
        @Override public void onFanCapabilityChange(String fanCap) { seen.add("cap=" + fanCap); }
    });

    @Test
    public void lampLinesComeFirstThenTheFanReportsWithPowerRockAndDirectionPackedInHex() {
        // "FAN:12" gives fan on, rock on and counter-clockwise, while "FAN:01" gives fan off, rock
        // off and clockwise. "led:80" is hex for 128, and the FAN_CAP text loses its surrounding
        // spaces.
        String[] rest = analyst.analysisResponse("FAN:12\r\nfan_on 83\r\nFAN rpm = 996\r\nUVC:1\r\nWIND:0\r\nECO:1\r\nSLEEP:1\r\n"
                + "FAN_CAP: WIND,UVC \r\nMotor Max Speed:1200\r\nPowerOff\r\nled:80\r\nFAN:01\r\nFAN:ZZ\r\nhello");
        // Among the fan lines the reply order holds, so the second FAN line's three calls come
        // last.
        assertEquals(List.of("lamp=false", "led=128", "fan=true", "rock=true", "clockwise=false", "speed=83", "rpm=996",
                "uvc=true", "wind=false", "eco=true", "sleep=true", "cap=WIND,UVC", "max=1200",
                "fan=false", "rock=false", "clockwise=true"), seen);
        // "FAN:ZZ" is not hex and "hello" matches nothing, so both come back in reply order.
        assertArrayEquals(new String[]{"FAN:ZZ", "hello"}, rest);
    }
}
