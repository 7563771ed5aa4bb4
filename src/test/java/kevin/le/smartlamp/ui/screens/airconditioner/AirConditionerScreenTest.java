/*
 * Drives the air conditioner's control screen, opened through NearScreen, tapping each control and
 * then waiting until the AirConditionerDevice's fields and the text on screen agree. The device
 * object is the one piece of shared state: the test writes its reading fields directly, before and
 * during the run, and reads its settings back after each tap. Every wait is bounded by the 8000 ms
 * that NearScreen.waitFor passes to waitUntil, so a screen that never catches up fails the test.
 */
package kevin.le.smartlamp.ui.screens.airconditioner;

import static kevin.le.smartlamp.ui.screens.NearScreen.count;
import static kevin.le.smartlamp.ui.screens.NearScreen.isBold;
import static kevin.le.smartlamp.ui.screens.NearScreen.nth;
import static kevin.le.smartlamp.ui.screens.NearScreen.shows;
import static kevin.le.smartlamp.ui.screens.NearScreen.switchBeside;
import static kevin.le.smartlamp.ui.screens.NearScreen.tap;
import static kevin.le.smartlamp.ui.screens.NearScreen.waitFor;

import androidx.compose.ui.test.AssertionsKt;
import androidx.compose.ui.test.junit4.AndroidComposeTestRule_androidKt;
import androidx.compose.ui.test.junit4.ComposeTestRule;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import kevin.le.smartlamp.Start;
import kevin.le.smartlamp.model.SupportDevice;
import kevin.le.smartlamp.ui.screens.NearScreen;
import standin.AirConditionerDevice;
import standin.BleRadio;
import standin.SimulatedDevice;

/** The air conditioner's control screen, near over Bluetooth LE. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Start.LocalApp.class, qualifiers = "w360dp-h760dp-xxhdpi")
public class AirConditionerScreenTest {
    /**
     * An empty rule launches no activity itself; NearScreen.open starts ComposeActivity, and the
     * rule then finds whatever Compose content that activity shows.
     */
    @Rule public final ComposeTestRule compose = AndroidComposeTestRule_androidKt.createEmptyComposeRule();
    /**
     * JUnit builds a new test instance per test method, so each test gets a fresh device; the cast
     * holds only if SimulatedDevice.of returns an AirConditionerDevice for this SupportDevice.
     */
    private final AirConditionerDevice ac = (AirConditionerDevice) SimulatedDevice.of(
            SupportDevice.Companion.getAIR_CONDITIONER(), "AA:BB:CC:00:06:01", "0601");

    @After
    public void tearDown() {
        BleRadio.reset();
    }

    @Test
    public void everyControlChangesTheAirConditionerAndTheScreenFollows() {
        // Set before the screen opens so the first reading it receives already carries 33, which
        // the first wait expects as "33 °C".
        ac.outside = 33;
        NearScreen.open(ac);
        waitFor(compose, () -> shows(compose, "SAMPO AU-A28") && shows(compose, "33 °C"));

        tap(compose, "Turn on");
        waitFor(compose, () -> ac.power && shows(compose, "Turn off"));
        tap(compose, "+");
        // Each tap moves the setpoint by one degree: 25 after "+", then 24 after "-".
        waitFor(compose, () -> ac.temperature == 25 && shows(compose, "25 °C"));
        tap(compose, "-");
        waitFor(compose, () -> ac.temperature == 24 && shows(compose, "24 °C"));
        tap(compose, "Heat");
        // Selection is checked only through bold text, so Heat must turn bold and Cool must lose
        // its bold, alongside the device holding opMode 4.
        waitFor(compose, () -> ac.opMode == 4 && isBold(compose, "Heat") && !isBold(compose, "Cool"));
        tap(compose, "High");
        waitFor(compose, () -> ac.windLevel == 3 && isBold(compose, "High"));
        // All five switches are tapped before a single wait; afterwards swingLR, sleep, clean and
        // saving must be true and swingUD false.
        for (String label : new String[] {"Swing left-right", "Sleep mode", "Clean", "Saving"}) {
            tap(switchBeside(compose, label));
        }
        tap(switchBeside(compose, "Swing up-down"));
        waitFor(compose, () -> ac.swingLR && !ac.swingUD && ac.sleep && ac.clean && ac.saving);
        // These assert the switches' own toggle state on screen, which the device-field wait above
        // does not cover.
        AssertionsKt.assertIsOn(switchBeside(compose, "Saving"));
        AssertionsKt.assertIsOff(switchBeside(compose, "Swing up-down"));
        // By screen order, the first "+30" belongs to the on-timer and the second to the
        // off-timer; once both hold 30 minutes, "00:30" is shown twice.
        tap(nth(compose, "+30", 0));
        waitFor(compose, () -> ac.onTimer == 30 && shows(compose, "00:30"));
        tap(nth(compose, "+30", 1));
        waitFor(compose, () -> ac.offTimer == 30 && count(compose, "00:30") == 2);
        // Tapping the first 關閉 node must leave onTimer at 0 while offTimer keeps 30, and the
        // screen must show "Off".
        tap(nth(compose, "關閉", 0));
        waitFor(compose, () -> ac.onTimer == 0 && ac.offTimer == 30 && shows(compose, "Off"));

        // What the device reports on its own reaches the screen with the next poll.
        ac.environment = 22;
        // Nothing is tapped here, so this passes only if the screen reads the device again on its
        // own within the 8000 ms wait.
        waitFor(compose, () -> shows(compose, "22 °C"));
    }
}
