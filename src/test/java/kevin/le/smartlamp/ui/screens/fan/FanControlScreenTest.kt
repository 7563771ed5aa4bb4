/*
 * Drives the fan screen in ComposeActivity through NearControl's helpers; after each tap or slide
 * it waits until the FanDevice's fields and the matching card or text agree. It covers power,
 * speed, the wind modes (ECO clears natural wind, sleep clears ECO), rock, air direction, display
 * level, a saved favourite, and a daily schedule. The schedule is saved, a screenshot is taken,
 * the activity is closed, and a fresh activity must show today's on time read back from the same
 * device object.
 */
package kevin.le.smartlamp.ui.screens.fan

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import kevin.le.smartlamp.Start
import kevin.le.smartlamp.model.SupportDevice
import kevin.le.smartlamp.ui.screens.NearControl
import kevin.le.smartlamp.ui.screens.NearControl.card
import kevin.le.smartlamp.ui.screens.NearControl.saveScheduleForEveryDay
import kevin.le.smartlamp.ui.screens.NearControl.shows
import kevin.le.smartlamp.ui.screens.NearControl.slide
import kevin.le.smartlamp.ui.screens.NearControl.tap
import kevin.le.smartlamp.ui.screens.NearControl.waitFor
import kevin.le.smartlamp.utils.DateUtils
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import standin.BleRadio
import standin.FanDevice
import standin.SimulatedDevice

/** The fan screen in ComposeActivity, against a near fan stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Start.LocalApp::class, qualifiers = "w540dp-h1140dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class FanControlScreenTest {
    /**
     * Kotlin puts the annotation on the property's getter, so JUnit finds the rule on a public
     * member.
     */
    @get:Rule val compose = createEmptyComposeRule()
    /**
     * A new fan per test instance; the cast holds only if SimulatedDevice.of returns a FanDevice
     * for FAN_DEBUG.
     */
    private val fan = SimulatedDevice.of(SupportDevice.FAN_DEBUG, "AA:BB:CC:00:09:01", "FAN0901") as FanDevice

    /**
     * Runs after each test, whether it passed or failed.
     */
    @After fun tearDown() = BleRadio.reset()

    @Test
    fun everyControlChangesTheFanAndTheScreenFollows() {
        // A var, because the same name later holds the reopened activity.
        var scenario = NearControl.open(fan)
        // The fan's state and capabilities arrive: off, set to half speed, every switch offered.
        compose.waitFor { compose.shows("Favorite") && compose.shows("50%") && compose.card("Power").contains("Off") }

        compose.tap("Power")
        // The figure "600" appears with the fan running at 50%. It tracks 12 per percent: 900 at
        // 75% and 300 at 25%.
        compose.waitFor { fan.power && compose.card("Power").contains("On") && compose.shows("600") }
        // The speed slider is found by its title and its current "50%", then moved to 0.75 of its
        // range, which the wait expects as percent 75.
        compose.slide("Speed", "50%", 0.75f)
        compose.waitFor { fan.percent == 75 && compose.shows("75%") && compose.shows("900") }
        compose.tap("Natural wind")
        compose.waitFor { fan.naturalWind && compose.card("Natural wind").contains("On") }
        compose.tap("ECO")
        // ECO and natural wind are exclusive: ECO on must clear naturalWind, and its card reads
        // "Auto".
        compose.waitFor { fan.eco && !fan.naturalWind && compose.card("ECO").contains("Auto") && compose.card("Natural wind").contains("Off") }
        compose.tap("Sleep mode")
        // Sleep mode in turn must clear eco.
        compose.waitFor { fan.sleep && !fan.eco && compose.card("Sleep mode").contains("On") }
        compose.tap("Rock")
        compose.waitFor { fan.rock && compose.card("Rock").contains("On") }
        compose.tap("Air direction")
        // Changing air direction sets clockwise false, and the card shows "Vent".
        compose.waitFor { !fan.clockwise && compose.card("Air direction").contains("Vent") }
        compose.tap("Display")
        // Display opens a choice, and Level 2 picked from it must reach display 2.
        compose.tap("Level 2")
        compose.waitFor { fan.display == 2 && compose.card("Display").contains("Level 2") }

        // A favourite saved at 75 % comes back after the speed has changed.
        compose.tap("Save")
        // The favourite was just saved at 75%; moving away to 25% gives Apply something to
        // restore.
        compose.slide("Speed", "75%", 0.25f)
        compose.waitFor { fan.percent == 25 && compose.shows("300") }
        compose.tap("Apply")
        // Apply must bring back both percent 75 and the matching 900.
        compose.waitFor { fan.percent == 75 && compose.shows("900") }

        compose.saveScheduleForEveryDay()
        // The schedule is saved for every day, but only today's entries of the on and off arrays
        // are checked.
        val today = DateUtils.getDayOfWeek()
        compose.waitFor { fan.onTicks[today] >= 0 && fan.offTicks[today] >= 0 }
        // Taken before close, while the activity still exists.
        scenario.onActivity { NearControl.screenshot(it, "fan") }
        scenario.close()
        // Opened again, the screen reads the schedule back from the fan.
        scenario = NearControl.open(fan)
        // The expected text is the device's stored on value formatted by secondsToHHmm.
        compose.waitFor { compose.shows(DateUtils.secondsToHHmm(fan.onTicks[today])) }
    }
}
