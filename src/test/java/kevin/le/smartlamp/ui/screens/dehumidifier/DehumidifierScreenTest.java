/*
 * Drives the dehumidifier's control screen, opened through NearScreen, checking each control
 * against the DehumidifierDevice's fields and the displayed text. The opening report shows 26 C,
 * 68% and "standby", and the status word follows power: "running" once on, "standby" again after
 * turning off. The tank flag is set on the device mid-run, so the reply to the next command brings
 * the full-tank warning to the screen.
 */
package kevin.le.smartlamp.ui.screens.dehumidifier;

import static kevin.le.smartlamp.ui.screens.NearScreen.isBold;
import static kevin.le.smartlamp.ui.screens.NearScreen.nth;
import static kevin.le.smartlamp.ui.screens.NearScreen.shows;
import static kevin.le.smartlamp.ui.screens.NearScreen.tap;
import static kevin.le.smartlamp.ui.screens.NearScreen.waitFor;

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
import standin.BleRadio;
import standin.DehumidifierDevice;
import standin.SimulatedDevice;

/** The dehumidifier's control screen, near over Bluetooth LE. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Start.LocalApp.class, qualifiers = "w360dp-h760dp-xxhdpi")
public class DehumidifierScreenTest {
    /**
     * An empty rule; NearScreen.open supplies the activity whose Compose content it searches.
     */
    @Rule public final ComposeTestRule compose = AndroidComposeTestRule_androidKt.createEmptyComposeRule();
    /**
     * The cast holds only if SimulatedDevice.of returns a DehumidifierDevice for DEHUMIDIFIER.
     */
    private final DehumidifierDevice dehumidifier = (DehumidifierDevice) SimulatedDevice.of(
            SupportDevice.Companion.getDEHUMIDIFIER(), "AA:BB:CC:00:06:03", "0603");

    @After
    public void tearDown() {
        BleRadio.reset();
    }

    @Test
    public void everyControlChangesTheDehumidifierAndTheScreenFollowsItsReports() {
        NearScreen.open(dehumidifier);
        waitFor(compose, () -> shows(compose, "26 C") && shows(compose, "68%") && shows(compose, "standby"));

        tap(compose, "Turn on");
        waitFor(compose, () -> dehumidifier.power && shows(compose, "Turn off") && shows(compose, "running"));
        tap(compose, "Powerful");
        // mode 2 pairs with Powerful; Smart must lose its bold, because bold text is the only
        // selection cue.
        waitFor(compose, () -> dehumidifier.mode == 2 && isBold(compose, "Powerful") && !isBold(compose, "Smart"));
        // Index 0 is the humidity row. Its target moves in steps of 5: 55 after "+", then 50 after
        // the minus.
        tap(nth(compose, "+", 0));
        waitFor(compose, () -> dehumidifier.humidityTarget == 55 && shows(compose, "55%"));
        tap(nth(compose, "\u2212", 0));
        waitFor(compose, () -> dehumidifier.humidityTarget == 50 && shows(compose, "50%"));
        // Set before the next command so the report answering it carries the full tank.
        dehumidifier.tankFull = true;
        // Index 1 is the timer's "+"; one tap gives 60 minutes, shown as "01:00", and the same
        // wait needs the tank message.
        tap(nth(compose, "+", 1));
        waitFor(compose, () -> dehumidifier.timerMinutes == 60 && shows(compose, "01:00")
                && shows(compose, "Water tank is full, please empty it"));
        tap(compose, "Turn off");
        // Turning off must restore both the "Turn on" label and the "standby" status.
        waitFor(compose, () -> !dehumidifier.power && shows(compose, "Turn on") && shows(compose, "standby"));
    }
}
