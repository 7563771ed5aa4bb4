/*
 * Runs ControlActivity, opened for a simulated triac lamp, under Robolectric on a fixed 360x760dp
 * xxhdpi screen with native graphics, and checks that the controls on TriacLampFragment reach the
 * lamp. Each action goes through a ControlByIntent helper and is followed by a waitFor condition
 * over both the on-screen state and the lamp's fields, so a step passes only when view and device
 * agree. Every test ends with ControlByIntent.close().
 */
package kevin.le.smartlamp.view.fragment.lamp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static kevin.le.smartlamp.view.fragment.ControlByIntent.find;
import static kevin.le.smartlamp.view.fragment.ControlByIntent.laidOut;
import static kevin.le.smartlamp.view.fragment.ControlByIntent.open;
import static kevin.le.smartlamp.view.fragment.ControlByIntent.slide;
import static kevin.le.smartlamp.view.fragment.ControlByIntent.tap;
import static kevin.le.smartlamp.view.fragment.ControlByIntent.texts;
import static kevin.le.smartlamp.view.fragment.ControlByIntent.timerSheet;
import static kevin.le.smartlamp.view.fragment.ControlByIntent.waitFor;

import android.content.Intent;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import kevin.le.smartlamp.R;
import kevin.le.smartlamp.Start;
import kevin.le.smartlamp.model.Device;
import kevin.le.smartlamp.model.SupportDevice;
import kevin.le.smartlamp.view.activity.ControlActivity;
import kevin.le.smartlamp.view.fragment.ControlByIntent;
import kevin.le.smartlamp.view.activity.DeviceInfoActivity;
import kevin.le.smartlamp.view.component.buttons.AlertButton;
import kevin.le.smartlamp.view.component.buttons.GroupButton;
import kevin.le.smartlamp.view.component.buttons.NightLightPowerButton;
import kevin.le.smartlamp.view.component.buttons.OnOffButton;
import standin.LampDevice;
import standin.SimulatedDevice;

/** TriacLampFragment, as ControlActivity shows it when an intent brings a triac lamp. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Start.LocalApp.class, qualifiers = "w360dp-h760dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TriacLampFragmentTest {
    /**
     * JUnit builds a new test object for each test method, so this lamp and whatever state it
     * collects belong to one test only.
     */
    final LampDevice lamp = (LampDevice) SimulatedDevice.of(SupportDevice.Companion.getTRIAC_DEBUG(), "AA:BB:CC:00:02:03", "0203");

    @After
    public void tearDown() {
        ControlByIntent.close();
    }

    @Test
    public void dimmerGroupTimerAndTriacLimitReachTheLamp() throws Exception {
        ControlActivity control = open(lamp);
        TriacLampFragment page = (TriacLampFragment) control.getSupportFragmentManager().findFragmentByTag("Triac");
        laidOut(control.getWindow().getDecorView());
        View root = page.getView();
        // The light and group panels are child fragments of the page, so they are found by tag in
        // the page's child fragment manager rather than the activity's.
        View light = page.getChildFragmentManager().findFragmentByTag("LIGHT").getView();
        View group = page.getChildFragmentManager().findFragmentByTag("GROUP").getView();
        OnOffButton onOff = root.findViewById(R.id.onOffButton);
        // Starting state before any tap: the lamp shows as on, with the light panel reading 60%.
        waitFor(() -> onOff.isOn() && texts(light).contains("60%"));

        tap(lamp, onOff);
        waitFor(() -> !onOff.isOn() && !lamp.powerOn);
        NightLightPowerButton night = find(light, NightLightPowerButton.class);
        AlertButton alert = find(light, AlertButton.class);
        tap(lamp, night);
        waitFor(() -> night.isOn() && lamp.nightLightOn);
        tap(lamp, alert);
        waitFor(() -> alert.isOn() && lamp.sentryOn);
        // The slider drag must leave the lamp's brightness at 16 and the panel showing "16%", so
        // the readout and the device stay in step.
        slide(lamp, light.findViewById(R.id.brightnessSlider), 297, 180);
        waitFor(() -> lamp.brightness == 16 && texts(light).contains("16%"));
        Start.show(control, "triac-lamp-light");

        // Clicked with performClick rather than tap, so no lamp is handed over; the group buttons
        // read next come from the GROUP child fragment.
        root.findViewById(R.id.groupButton).performClick();
        GroupButton one = group.findViewById(R.id.groupButton_1);
        GroupButton three = group.findViewById(R.id.groupButton_3);
        tap(lamp, one);
        // Picking group 1 must reach the lamp and leave button 3 off.
        waitFor(() -> lamp.group == 1 && !three.isOn());

        tap(lamp, root.findViewById(R.id.timerButton));
        // Sets 6:00 on and 23:45 off, which the lamp holds as seconds after midnight: 6 * 3600 =
        // 21600 and 23 * 3600 + 45 * 60 = 85500.
        timerSheet(page.getChildFragmentManager(), 6, 0, 23, 45);
        waitFor(() -> lamp.timer.on == 6 * 3600 && lamp.timer.off == 23 * 3600 + 45 * 60);
        waitFor(() -> texts(root).contains("06:00 - 23:45"));
        Start.show(control, "triac-lamp-group");
        tap(lamp, root.findViewById(R.id.timerButton));
        // With no times given, the timer must end cleared: the lamp holds -1 for both on and off.
        timerSheet(page.getChildFragmentManager());
        waitFor(() -> lamp.timer.on == -1 && lamp.timer.off == -1);

        // The triac limit the lamp reported goes with it to the device settings.
        control.findViewById(R.id.imageButton_settings).performClick();
        // Robolectric records the intent the settings button started instead of launching it, so
        // its target class and extras can be read.
        Intent info = shadowOf(control).getNextStartedActivity();
        assertEquals(DeviceInfoActivity.class.getName(), info.getComponent().getClassName());
        assertEquals(lamp.triacLimit, ((Device) info.getSerializableExtra("Device")).triac);
    }

    @Test
    public void turnedAroundThePageBuildsTheDimmerAgain() throws Exception {
        // Unlike the first test, the lamp is saved before opening, and the search then runs on the
        // activity returned by recreate.
        ControlByIntent.save(lamp);
        open(lamp);
        ControlActivity turned = ControlByIntent.recreate();
        // The page may not be back when recreate returns, so the test waits for the "Triac" tag
        // before casting.
        waitFor(() -> turned.getSupportFragmentManager().findFragmentByTag("Triac") != null);
        TriacLampFragment page = (TriacLampFragment) turned.getSupportFragmentManager().findFragmentByTag("Triac");
        // Passes only once the LIGHT child exists again and shows the same 60% as a first opening.
        waitFor(() -> page.getChildFragmentManager().findFragmentByTag("LIGHT") != null
                && texts(page.getChildFragmentManager().findFragmentByTag("LIGHT").getView()).contains("60%"));
    }
}
