/*
 * Drives the air purifier's control screen, opened through NearScreen, and checks every control
 * against both the AirPurifierDevice's fields and the displayed text. The first wait pins the
 * purifier's opening report: a particulate figure, an air-quality word, temperature, humidity, and
 * Auto drawn bold. Controls that share a label are told apart by screen order with nth. Late in
 * the run the test clears the device's water flag directly, so the reply to the next command
 * carries a changed report.
 */
package kevin.le.smartlamp.ui.screens.airpurifier;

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
import standin.AirPurifierDevice;
import standin.BleRadio;
import standin.SimulatedDevice;

/** The air purifier's control screen, near over Bluetooth LE. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Start.LocalApp.class, qualifiers = "w360dp-h760dp-xxhdpi")
public class AirPurifierScreenTest {
    /**
     * The rule launches nothing itself; it only finds the Compose content of the activity that
     * NearScreen.open starts.
     */
    @Rule public final ComposeTestRule compose = AndroidComposeTestRule_androidKt.createEmptyComposeRule();
    /**
     * The cast holds only if SimulatedDevice.of returns an AirPurifierDevice for AIR_PURIFIER.
     */
    private final AirPurifierDevice purifier = (AirPurifierDevice) SimulatedDevice.of(
            SupportDevice.Companion.getAIR_PURIFIER(), "AA:BB:CC:00:06:02", "0602");

    @After
    public void tearDown() {
        BleRadio.reset();
    }

    @Test
    public void everyControlChangesThePurifierAndTheScreenFollowsItsReports() {
        NearScreen.open(purifier);
        waitFor(compose, () -> shows(compose, "12.5 µg/m³") && shows(compose, "Fair") && shows(compose, "25 °C")
                && shows(compose, "58%") && isBold(compose, "Auto"));

        tap(compose, "Turn on");
        // Turning on must also change the status word to "Active", checked together with the
        // button label flipping to "Turn off".
        waitFor(compose, () -> purifier.power && shows(compose, "Turn off") && shows(compose, "Active"));
        tap(compose, "Turbo");
        // windLevel 3 pairs with Turbo; Auto must lose its bold, since bold is the only sign of
        // the chosen speed.
        waitFor(compose, () -> purifier.windLevel == 3 && isBold(compose, "Turbo") && !isBold(compose, "Auto"));
        // Two rows carry "+" and "-". Index 0 is the timer, where one tap gives 1 h, and index 1
        // is the humidity target.
        tap(nth(compose, "+", 0));
        waitFor(compose, () -> purifier.timerHours == 1 && shows(compose, "1 h"));
        tap(nth(compose, "+", 1));
        // The humidity target moves in steps of 10: 60 after "+", then 50 after "-".
        waitFor(compose, () -> purifier.humidityTarget == 60 && shows(compose, "60%"));
        tap(nth(compose, "-", 1));
        waitFor(compose, () -> purifier.humidityTarget == 50 && shows(compose, "50%"));
        tap(switchBeside(compose, "UV"));
        waitFor(compose, () -> purifier.uv);
        // The wait only proved the device field; this confirms the switch itself is drawn on.
        AssertionsKt.assertIsOn(switchBeside(compose, "UV"));
        // The tank runs dry meanwhile: the report that answers the next command says so.
        purifier.water = false;
        // The ionizer command is the one whose reply must carry the dry tank, so the wait needs
        // both ion set and the refill message.
        tap(switchBeside(compose, "Ionizer"));
        waitFor(compose, () -> purifier.ion && shows(compose, "Please refill the water tank"));
        AssertionsKt.assertIsOn(switchBeside(compose, "Ionizer"));
    }
}
