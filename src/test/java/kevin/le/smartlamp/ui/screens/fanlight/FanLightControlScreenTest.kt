/*
 * Drives the fan-lamp screen in ComposeActivity through NearControl's helpers: fan power, lamp
 * power, speed, brightness, colour temperature, natural wind and air direction. After each action
 * it waits until the FanLampDevice's fields and the screen agree. The temperature slider shows no
 * number, so its value is read from the FanLampDeviceRepository taken from the open activity. A
 * daily schedule is then saved, the activity is closed and reopened, and the new screen must show
 * today's on time read back from the device object.
 */
package kevin.le.smartlamp.ui.screens.fanlight

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import kevin.le.smartlamp.Start
import kevin.le.smartlamp.data.repositories.FanLampDeviceRepository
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
import standin.FanLampDevice
import standin.SimulatedDevice
import kotlin.math.abs

/** The fan-lamp screen in ComposeActivity, against a near fan-lamp stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Start.LocalApp::class, qualifiers = "w540dp-h1140dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class FanLightControlScreenTest {
    /**
     * The getter carries the annotation so JUnit sees the rule on a public member.
     */
    @get:Rule val compose = createEmptyComposeRule()
    /**
     * The cast holds only if SimulatedDevice.of returns a FanLampDevice for FAN_LAMP.
     */
    private val fanLamp = SimulatedDevice.of(SupportDevice.FAN_LAMP, "AA:BB:CC:00:10:01", "FANL1001") as FanLampDevice

    @After fun tearDown() = BleRadio.reset()

    @Test
    fun everyControlChangesTheFanLampAndTheScreenFollows() {
        // A var, because it is reassigned to the reopened activity at the end.
        var scenario = NearControl.open(fanLamp)
        // Its state arrives: fan and lamp off, half speed, brightness 80 %.
        compose.waitFor { compose.shows("50%") && compose.shows("80%") && compose.card("Lamp").contains("Off") }
        // Fetched only after the first wait, once the screen is populated; the cast assumes the
        // activity built a FanLampDeviceRepository for this device.
        val repository = NearControl.repository(scenario) as FanLampDeviceRepository

        compose.tap("Fan")
        // As with the fan, "600" pairs with 50% speed, and "900" with 75%.
        compose.waitFor { fanLamp.power && compose.card("Fan").contains("On") && compose.shows("600") }
        compose.tap("Lamp")
        compose.waitFor { fanLamp.lamp && compose.card("Lamp").contains("On") }
        compose.slide("Speed", "50%", 0.75f)
        compose.waitFor { fanLamp.percent == 75 && compose.shows("75%") && compose.shows("900") }
        // The brightness slider, found by its "80%" figure, is moved to 0.3 of its range, so the
        // device holds 30.
        compose.slide("Brightness", "80%", 0.3f)
        compose.waitFor { fanLamp.brightness == 30 && compose.shows("30%") }
        // The temperature slider shows no figure: the value the repository keeps is what it draws.
        compose.slide("Temperature", "30%", 0.3f)
        // Both checks allow slack, within 1 on the device and 0.02 in the repository, so a slide
        // landing near 0.3 still passes.
        compose.waitFor { abs(fanLamp.colorTemperature - 30) <= 1 && abs(repository.device.value.temperature - 0.3f) < 0.02f }
        compose.tap("Natural wind")
        compose.waitFor { fanLamp.naturalWind && compose.card("Natural wind").contains("On") }
        compose.tap("Air direction")
        // Changing air direction clears clockwise, and the card shows "Vent".
        compose.waitFor { !fanLamp.clockwise && compose.card("Air direction").contains("Vent") }

        compose.saveScheduleForEveryDay()
        val today = DateUtils.getDayOfWeek()
        // Only today's entries, picked by DateUtils.getDayOfWeek, are checked out of the every-day
        // schedule.
        compose.waitFor { fanLamp.onTicks[today] >= 0 && fanLamp.offTicks[today] >= 0 }
        // The screenshot is taken before close, while the activity still exists.
        scenario.onActivity { NearControl.screenshot(it, "fan-lamp") }
        scenario.close()
        scenario = NearControl.open(fanLamp)
        // The reopened screen must show the stored on value as secondsToHHmm formats it.
        compose.waitFor { compose.shows(DateUtils.secondsToHHmm(fanLamp.onTicks[today])) }
    }
}
