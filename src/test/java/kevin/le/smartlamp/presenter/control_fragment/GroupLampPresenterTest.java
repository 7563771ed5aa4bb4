/*
 * Checks GroupLampPresenter's commands for the timer, levels and group, and how it shows lamp
 * reports. The view is a recording proxy, and the ResponseAnalyst the presenter hands out is kept
 * so reports can be fed to it. FanLampPresenterTest reuses `recorder` from here.
 */
package kevin.le.smartlamp.presenter.control_fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kevin.le.smartlamp.model.analyst.ResponseAnalyst;
import kevin.le.smartlamp.model.managers.device.RecordingDeviceManager;
import kevin.le.smartlamp.presenter.contract.control_fragment.GroupLampContract;

/** The commands GroupLampPresenter writes (the timer values as the other lamp pages write them) and what it shows. */
public class GroupLampPresenterTest {
    private final RecordingDeviceManager device = new RecordingDeviceManager();
    private final List<String> shown = new ArrayList<>();
    private ResponseAnalyst analyst;
    private final GroupLampPresenter presenter = new GroupLampPresenter(null, recorder(GroupLampContract.View.class, shown),
            device, handed -> analyst = handed);

    /** A view that records each call as "name[arguments]". */
    static <V> V recorder(Class<V> type, List<String> calls) {
        // The proxy appends each interface call as its method name plus Arrays.toString of the
        // arguments, then returns null. It therefore suits view methods that return void or an
        // object.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            calls.add(method.getName() + Arrays.toString(args));
            return null;
        }));
    }

    @Test
    public void timerTimesGoAsEightHexDigitsFollowedByTheClockAndEitherBelowZeroClearsBoth() {
        // 7:30 is 27000 s (0x6978) and 22:15 is 80100 s (0x138E4), sent as eight uppercase hex
        // digits. Each timer change writes three lines: on, off, then an "RTC-s" clock line.
        presenter.onTimerSettingChange(7 * 3600 + 30 * 60, 22 * 3600 + 15 * 60);
        // An on time below zero sends FFFFFFFF for both bounds, though the off time of 3600 is
        // valid.
        presenter.onTimerSettingChange(-1, 3600);
        assertEquals(List.of("RTC-on 00006978", "RTC-off 000138E4"), device.getSent().subList(0, 2));
        assertEquals(List.of("RTC-on FFFFFFFF", "RTC-off FFFFFFFF"), device.getSent().subList(3, 5));
        assertTrue(device.getSent().get(2).matches("RTC-s [0-9A-F]{8}") && device.getSent().get(5).matches("RTC-s [0-9A-F]{8}"));
    }

    @Test
    public void levelsAreSentInPercentTemperatureReversedAndReportsComeBackFromHex() {
        // 0.756 becomes "led 75", so the percentage is truncated, not rounded. 0.3 becomes "ctemp
        // 70", which is 100 - 30.
        presenter.onBrightnessChange(0.756f);
        presenter.onColorTemperatureChange(0.3f);
        // Groups 1, 2 and 3 send key codes 8B, 4B and CB.
        presenter.onGroupChange(1);
        presenter.onGroupChange(2);
        presenter.onGroupChange(3);
        assertEquals(List.of("led 75", "ctemp 70", "key 8B", "key 4B", "key CB"), device.getSent());

        // Clearing drops the view calls the commands above made, so only the report's effects are
        // checked.
        shown.clear();
        // FF gives full brightness 1.0 and 00 gives temperature 0.0. Tick 00000E10 is 3600 s and
        // FFFFFFFF is -1. setGroup arrives last, after the timer calls, although GROUP comes
        // earlier in the report.
        analyst.analysisResponse("led:FF\r\nctemp:00\r\nSentry:1\r\nGROUP:02\r\non_Tick:00000E10\r\noff_Tick:FFFFFFFF");
        assertEquals(List.of("setBrightness[1.0]", "setColorTemperature[0.0]", "setAlertPowerButtonStatus[true]",
                "setTurnOnSeconds[3600]", "setTurnOffSeconds[-1]", "setGroup[2]"), shown);
    }
}
