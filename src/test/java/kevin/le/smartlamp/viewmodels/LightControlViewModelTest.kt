/*
 * Checks LightControlViewModel's schedule editing through a LightDeviceRepository built on a
 * RecordingDeviceManager, whose sent list holds the command strings written out.
 */
package kevin.le.smartlamp.viewmodels

import kevin.le.smartlamp.Start
import kevin.le.smartlamp.data.repositories.LightDeviceRepository
import kevin.le.smartlamp.model.Schedule
import kevin.le.smartlamp.model.managers.device.RecordingDeviceManager
import kevin.le.smartlamp.utils.DateUtils
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
@Config(application = Start.LocalApp::class)
class LightControlViewModelTest {
    private val manager = RecordingDeviceManager()
    private val model = LightControlViewModel(LightDeviceRepository(manager))

    @Test
    fun scheduleChangesSetTheirDaysClearTheRemovedOnesLastAndWriteTheWholeWeek() {
        // Days 1, 2 and 9 get 3600 to 7200, then days 2 and 5 are cleared, so day 2 ends unset; 9
        // lies outside the seven-day week, leaving only day 1 set.
        model.applyScheduleChanges(setOf(1, 2, 9), Schedule(3600, 7200), setOf(2, 5))
        val week = List(7) { if (it == 1) Schedule(3600, 7200) else Schedule(-1, -1) }
        assertEquals(week, model.weeklySchedules.value.toList())
        // todaySchedule must equal the week's entry at DateUtils' index for today, whichever day
        // the test runs.
        assertEquals(week[DateUtils.getDayOfWeek()], model.todaySchedule.value)
        // Up to 100 rounds of idling the main looper and sleeping 20 ms, about two seconds, until
        // both commands are sent; in them 3600 is 00e10 and 7200 is 01c20 in day 1's slot.
        for (i in 0 until 100) {
            if (manager.sent.size == 2) break
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
        // Five hex digits a day, an unset time as fffff.
        assertEquals(listOf("RTC-on fffff 00e10 fffff fffff fffff fffff fffff", "RTC-off fffff 01c20 fffff fffff fffff fffff fffff"),
            manager.sent)
    }
}
