/*
 * Robolectric tests that open ControlActivity with an intent carrying a group lamp and drive
 * GroupLampFragment's light part, group part and timer. The light and group parts are child
 * fragments found by tag, and the group button switches which one is visible. Each tap or slide
 * first waits for the device to go quiet, then the test polls until the LampDevice's fields and
 * the page's views agree. The timer sheet belongs to the page's child fragment manager. tearDown
 * closes the screen and resets the radio after each test.
 */
package kevin.le.smartlamp.view.fragment.lamp;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static kevin.le.smartlamp.view.fragment.ControlByIntent.find;
import static kevin.le.smartlamp.view.fragment.ControlByIntent.laidOut;
import static kevin.le.smartlamp.view.fragment.ControlByIntent.open;
import static kevin.le.smartlamp.view.fragment.ControlByIntent.slide;
import static kevin.le.smartlamp.view.fragment.ControlByIntent.tap;
import static kevin.le.smartlamp.view.fragment.ControlByIntent.texts;
import static kevin.le.smartlamp.view.fragment.ControlByIntent.timerSheet;
import static kevin.le.smartlamp.view.fragment.ControlByIntent.waitFor;

import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import kevin.le.smartlamp.R;
import kevin.le.smartlamp.Start;
import kevin.le.smartlamp.model.SupportDevice;
import kevin.le.smartlamp.view.activity.ControlActivity;
import kevin.le.smartlamp.view.fragment.ControlByIntent;
import kevin.le.smartlamp.view.component.buttons.AlertButton;
import kevin.le.smartlamp.view.component.buttons.GroupButton;
import kevin.le.smartlamp.view.component.buttons.NightLightPowerButton;
import kevin.le.smartlamp.view.component.buttons.OnOffButton;
import standin.LampDevice;
import standin.SimulatedDevice;

/** GroupLampFragment, as ControlActivity shows it when an intent brings a group lamp. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Start.LocalApp.class, qualifiers = "w360dp-h760dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GroupLampFragmentTest {
    /**
     * The cast holds only if SimulatedDevice.of builds a LampDevice for the GROUP_DEBUG type.
     */
    final LampDevice lamp = (LampDevice) SimulatedDevice.of(SupportDevice.Companion.getGROUP_DEBUG(), "AA:BB:CC:00:02:02", "0202");

    @After
    public void tearDown() {
        ControlByIntent.close();
    }

    @Test
    public void lightGroupAndTimerReachTheLampAndFollowItsReports() throws Exception {
        ControlActivity control = open(lamp);
        GroupLampFragment page = (GroupLampFragment) control.getSupportFragmentManager().findFragmentByTag("Group");
        laidOut(control.getWindow().getDecorView());
        View root = page.getView();
        // The light and group parts are the page's own children.
        View light = page.getChildFragmentManager().findFragmentByTag("LIGHT").getView();
        View group = page.getChildFragmentManager().findFragmentByTag("GROUP").getView();
        OnOffButton onOff = root.findViewById(R.id.onOffButton);
        // The lamp starts on at 60 % brightness; 60 % of the 270-degree ring is 162 degrees past
        // 135, which is 297.
        waitFor(() -> onOff.isOn() && texts(light).contains("60%"));

        tap(lamp, onOff);
        // Turning off must clear both the button and the lamp's powerOn.
        waitFor(() -> !onOff.isOn() && !lamp.powerOn);
        tap(lamp, onOff);
        waitFor(onOff::isOn);
        NightLightPowerButton night = find(light, NightLightPowerButton.class);
        AlertButton alert = find(light, AlertButton.class);
        tap(lamp, night);
        // The night light button maps to nightLightOn.
        waitFor(() -> night.isOn() && lamp.nightLightOn);
        tap(lamp, alert);
        // The alert button maps to sentryOn.
        waitFor(() -> alert.isOn() && lamp.sentryOn);
        // The ring runs clockwise from 135 to 405 degrees: 60 % sits at 297, the right end of the
        // top half (360) is 5/6 of the way, its left (180) 1/6. The colour ring at 16.7 % sends
        // "ctemp 83" (1 - 0.167, truncated), which the lamp reports back as 17 %.
        slide(lamp, light.findViewById(R.id.brightnessSlider), 297, 360);
        slide(lamp, light.findViewById(R.id.colorTemperatureSlider), 297, 180);
        // Both fields end at 83: brightness from 5/6 of the ring (83.3 %, truncated), colour
        // temperature from the "ctemp 83" command.
        waitFor(() -> lamp.brightness == 83 && lamp.colorTemperature == 83);
        ShadowLooper.idleMainLooper();
        // Brightness shows 83 % and colour temperature shows 17 %, the value the lamp reports
        // back.
        assertTrue(texts(light).containsAll(List.of("83%", "17%")));
        Start.show(control, "group-lamp-light");

        // The group button hides the light part and shows the group part.
        root.findViewById(R.id.groupButton).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(light.getVisibility() != View.VISIBLE && group.getVisibility() == View.VISIBLE);
        GroupButton two = group.findViewById(R.id.groupButton_2);
        GroupButton three = group.findViewById(R.id.groupButton_3);
        // Groups 2 and 3 both start on; tapping 2 selects group 2 alone, so 3 turns off.
        assertTrue(two.isOn() && three.isOn());
        tap(lamp, two);
        waitFor(() -> lamp.group == 2);
        assertTrue(two.isOn());
        assertFalse(three.isOn());
        Start.show(control, "group-lamp-group");

        tap(lamp, root.findViewById(R.id.timerButton));
        // Sets 07:30 to 22:15 in the sheet owned by the page's child fragment manager.
        timerSheet(page.getChildFragmentManager(), 7, 30, 22, 15);
        // In seconds after midnight: 27000 for 07:30 and 80100 for 22:15.
        waitFor(() -> lamp.timer.on == 7 * 3600 + 30 * 60 && lamp.timer.off == 22 * 3600 + 15 * 60);
        assertTrue(texts(root).contains("07:30 - 22:15"));
        tap(lamp, root.findViewById(R.id.timerButton));
        timerSheet(page.getChildFragmentManager());
        waitFor(() -> lamp.timer.on == -1 && lamp.timer.off == -1);
        // After clearing, the page shows the "not set" text in place of the times.
        assertTrue(texts(root).contains(control.getString(R.string.not_setting)));
    }
}
