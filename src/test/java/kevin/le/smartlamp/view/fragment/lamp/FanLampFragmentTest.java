/*
 * Robolectric tests that open ControlActivity with an intent carrying a fan lamp and drive
 * FanLampFragment's light part, fan part, timer and main power button. The light and fan parts are
 * child fragments found by tag, and the fan button switches which one is visible. Each tap or
 * slide first waits for the device to go quiet, then the test polls until the FanLampDevice's
 * fields and the page's texts agree. The timer sheet belongs to the page's child fragment manager.
 * tearDown closes the screen and resets the radio after each test.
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
import kevin.le.smartlamp.view.component.buttons.ClockDirectionButton;
import kevin.le.smartlamp.view.component.buttons.FanPowerButton;
import kevin.le.smartlamp.view.component.buttons.LightPowerButton;
import kevin.le.smartlamp.view.component.buttons.NaturalWindButton;
import kevin.le.smartlamp.view.component.buttons.NightLightPowerButton;
import kevin.le.smartlamp.view.component.buttons.OnOffButton;
import kevin.le.smartlamp.view.component.buttons.SleepButton;
import kevin.le.smartlamp.view.component.buttons.UVCButton;
import standin.FanLampDevice;
import standin.SimulatedDevice;

/** FanLampFragment, as ControlActivity shows it when an intent brings a fan lamp. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Start.LocalApp.class, qualifiers = "w360dp-h760dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FanLampFragmentTest {
    /**
     * The cast holds only if SimulatedDevice.of builds a FanLampDevice for the FAN_LAMP type.
     */
    final FanLampDevice fanLamp = (FanLampDevice) SimulatedDevice.of(SupportDevice.Companion.getFAN_LAMP(), "AA:BB:CC:00:02:01", "0201");

    @After
    public void tearDown() {
        ControlByIntent.close();
    }

    @Test
    public void lampFanAndTimerReachTheFanLampAndFollowItsReports() throws Exception {
        // A fan lamp that announces UV-C, sleep and favourites besides wind and direction.
        fanLamp.capabilities = "WIND,DIR,UVC,SLEEP,FAVORITE";
        // Capabilities are set before the page opens, so they are already in place when the app
        // connects; the UV-C and sleep buttons used below depend on them.
        ControlActivity control = open(fanLamp);
        FanLampFragment page = (FanLampFragment) control.getSupportFragmentManager().findFragmentByTag("FanLamp");
        laidOut(control.getWindow().getDecorView());
        View root = page.getView();
        // The light and fan parts are the page's own children.
        View light = page.getChildFragmentManager().findFragmentByTag("LIGHT").getView();
        View fan = page.getChildFragmentManager().findFragmentByTag("FAN").getView();
        // The page first shows brightness 80 % and colour temperature 50 %, the starting points of
        // the slides below.
        waitFor(() -> texts(light).containsAll(List.of("80%", "50%")));

        OnOffButton onOff = root.findViewById(R.id.onOffButton);
        LightPowerButton lamp = find(light, LightPowerButton.class);
        // The lamp and the main button both start off.
        assertFalse(lamp.isOn() || onOff.isOn());
        Start.show(control, "fan-lamp-off");
        tap(fanLamp, lamp);
        // Turning the lamp on also turns the main button on.
        waitFor(() -> lamp.isOn() && onOff.isOn() && fanLamp.lamp);
        NightLightPowerButton night = find(light, NightLightPowerButton.class);
        AlertButton alert = find(light, AlertButton.class);
        tap(fanLamp, night);
        waitFor(night::isOn);
        tap(fanLamp, alert);
        waitFor(alert::isOn);
        // The ring runs clockwise from 135 to 405 degrees: 80 % sits at 351, half at 270, the
        // right end of the top half (360) is 5/6 of the way, its left (180) 1/6. The colour ring at
        // 83.3 % sends "ctemp 16" (1 - 0.833, truncated), which the lamp reports back as 84 %.
        slide(fanLamp, light.findViewById(R.id.brightnessSlider), 351, 180);
        slide(fanLamp, light.findViewById(R.id.colorTemperatureSlider), 270, 360);
        // Both fields end at 16: brightness from 1/6 of the ring (16.7 %, truncated), colour
        // temperature from the "ctemp 16" command.
        waitFor(() -> fanLamp.brightness == 16 && fanLamp.colorTemperature == 16);
        // Lets the lamp's reports reach the views before their texts are read.
        ShadowLooper.idleMainLooper();
        assertTrue(texts(light).containsAll(List.of("16%", "84%")));
        Start.show(control, "fan-lamp-light");

        // The fan button hides the light part and shows the fan part.
        root.findViewById(R.id.fanButton).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(light.getVisibility() != View.VISIBLE && fan.getVisibility() == View.VISIBLE);
        FanPowerButton power = fan.findViewById(R.id.fanPowerButton);
        tap(fanLamp, power);
        waitFor(() -> power.isOn() && fanLamp.power);
        // 270 to 360 degrees is 5/6 of the way along the ring, about 83 %.
        slide(fanLamp, fan.findViewById(R.id.slider_fan_speed), 270, 360);
        // 83 % of the motor's 1200 rpm; the speed it reports leaves the slider where it was put.
        waitFor(() -> texts(fan).contains("996"));
        assertTrue(texts(fan).contains("83%"));
        NaturalWindButton wind = fan.findViewById(R.id.naturalWindButton);
        ClockDirectionButton direction = fan.findViewById(R.id.clockDirectionButton);
        UVCButton uvc = fan.findViewById(R.id.uvcButton);
        SleepButton sleep = fan.findViewById(R.id.sleepButton);
        tap(fanLamp, wind);
        waitFor(wind::isOn);
        tap(fanLamp, direction);
        // Direction goes from clockwise to counter-clockwise on both the button and the device.
        waitFor(() -> !direction.isClockwise() && !fanLamp.clockwise);
        tap(fanLamp, uvc);
        waitFor(() -> uvc.isOn() && fanLamp.uvc);
        // Sleep ends natural wind; the favourite saved then brings it back.
        tap(fanLamp, sleep);
        waitFor(() -> sleep.isOn() && !wind.isOn());
        // The favourite is saved while sleep is on and natural wind is off.
        tap(fanLamp, fan.findViewById(R.id.favoriteSaveButton));
        tap(fanLamp, sleep);
        waitFor(() -> !sleep.isOn());
        tap(fanLamp, fan.findViewById(R.id.favoriteApplyButton));
        // Applying the favourite turns sleep back on.
        waitFor(sleep::isOn);
        Start.show(control, "fan-lamp-fan");

        tap(fanLamp, root.findViewById(R.id.timerButton));
        // Sets 07:30 to 22:15 in the sheet owned by the page's child fragment manager.
        timerSheet(page.getChildFragmentManager(), 7, 30, 22, 15);
        // In seconds after midnight: 7 × 3600 + 30 × 60 = 27000 and 22 × 3600 + 15 × 60 = 80100.
        waitFor(() -> fanLamp.timer.on == 7 * 3600 + 30 * 60 && fanLamp.timer.off == 22 * 3600 + 15 * 60);
        assertTrue(texts(root).contains("07:30 - 22:15"));
        tap(fanLamp, root.findViewById(R.id.timerButton));
        timerSheet(page.getChildFragmentManager());
        waitFor(() -> fanLamp.timer.on == -1 && fanLamp.timer.off == -1);
        // After clearing, the page shows the "not set" text in place of the times.
        assertTrue(texts(root).contains(control.getString(R.string.not_setting)));

        // With the lamp and the fan on, the main button turns both off.
        tap(fanLamp, onOff);
        // Both the lamp and the fan motor must read off.
        waitFor(() -> !onOff.isOn() && !fanLamp.lamp && !fanLamp.power);
    }
}
