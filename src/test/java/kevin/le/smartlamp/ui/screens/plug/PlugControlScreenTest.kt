package kevin.le.smartlamp.ui.screens.plug

import android.content.Intent
import android.net.Uri
import android.os.Build
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.performSemanticsAction
import kevin.le.smartlamp.Start
import kevin.le.smartlamp.model.SupportDevice
import kevin.le.smartlamp.ui.screens.NearControl
import kevin.le.smartlamp.ui.screens.NearControl.card
import kevin.le.smartlamp.ui.screens.NearControl.saveScheduleForEveryDay
import kevin.le.smartlamp.ui.screens.NearControl.shows
import kevin.le.smartlamp.ui.screens.NearControl.tap
import kevin.le.smartlamp.ui.screens.NearControl.tapDescribed
import kevin.le.smartlamp.ui.screens.NearControl.waitFor
import kevin.le.smartlamp.utils.DateUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.util.ReflectionHelpers
import standin.BleRadio
import standin.Downloads
import standin.PlugDevice
import standin.SimulatedDevice
import java.io.File
import java.util.Locale

/** The plug screen in ComposeActivity, against a near plug stand-in with a 60 W load. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Start.LocalApp::class, qualifiers = "w540dp-h1140dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PlugControlScreenTest {
    @get:Rule val compose = createEmptyComposeRule()
    private val plug = SimulatedDevice.of(SupportDevice.PLUG, "AA:BB:CC:00:11:01", "PLUG1101") as PlugDevice

    @After fun tearDown() = BleRadio.reset()

    @Test
    fun everyControlChangesThePlugAndTheScreenFollows() {
        var scenario = NearControl.open(plug)
        // V / A / W / Hz and the current limit arrive; nothing recorded yet beyond this half hour.
        compose.waitFor { compose.shows("110.0") && compose.shows("0.55") && compose.shows("60.0") && compose.shows("15.000 A") }

        compose.tap("Power")
        compose.waitFor { !plug.power && compose.card("Power").contains("Off") && compose.shows("< 0") }
        compose.tap("Power")
        compose.waitFor { plug.power && compose.card("Power").contains("On") && compose.shows("60.0") }

        // Three hours pass on the plug's clock: six half hours of 0.03 kWh, shown under a 0.05 kWh axis.
        plug.elapse(3 * 3600.0)
        compose.tapDescribed("Refresh energy data")
        compose.waitFor { compose.shows("0.050") && compose.shows("0.18") }
        // The half hour under way keeps filling in real time after this read; its row isn't compared.
        val filling = plug.currentSlot()
        compose.tap("重新计算")
        compose.waitFor { plug.activeKWh < 0.01 && compose.shows("< 0") && compose.shows("0.18") }

        // Exported on this Android into Downloads, on Android 9 shared through the FileProvider.
        val downloads = File(Downloads.FOLDER, "smart-plug-energy-24h.csv").apply { delete() }
        compose.tapDescribed("Export energy data")
        val sdk = Build.VERSION.SDK_INT
        ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", 28)
        try {
            compose.tapDescribed("Export energy data")
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", sdk)
        }
        var shared = ""
        scenario.onActivity {
            // The chooser offers the file that the FileProvider names under its "exports" path.
            val send = shadowOf(it).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
            assertEquals(Uri.parse("content://kevin.le.smartlamp.fileprovider/exports/smart-plug-energy-24h.csv"),
                send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM))
            shared = File(it.cacheDir, "exports/smart-plug-energy-24h.csv").readText()
        }
        for (csv in listOf(downloads.readText(), shared)) {
            for (slot in 0 until 48) if (plug.slotKWh[slot] > 0 && slot != filling && slot != plug.currentSlot()) {
                val row = String.format(Locale.US, "%02d:%02d,%.4f,", slot / 2, slot % 2 * 30, plug.slotKWh[slot])
                assertTrue(row, csv.contains(row))
            }
        }

        compose.saveScheduleForEveryDay()
        val today = DateUtils.getDayOfWeek()
        compose.waitFor { plug.onTicks[today] >= 0 && plug.offTicks[today] >= 0 }
        scenario.onActivity { NearControl.screenshot(it, "plug") }

        // A limit below what the load draws, with no delay, trips the plug.
        compose.tap("Max current")
        val sliders = compose.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsActions.SetProgress))
        sliders[0].performSemanticsAction(SemanticsActions.SetProgress) { it(0.3f) }
        sliders[1].performSemanticsAction(SemanticsActions.SetProgress) { it(0f) }
        compose.tap("Send")
        compose.waitFor { plug.powerError == 1 && !plug.power && compose.card("Max current").contains("0.300 A") &&
            compose.card("Max current").contains("Immediate") && compose.card("Power").contains("Off") }

        scenario.close()
        scenario = NearControl.open(plug)
        compose.waitFor { compose.shows(DateUtils.secondsToHHmm(plug.onTicks[today])) }
    }
}
