/*
 * Feeds the weekly schedule report to SchedulesAnalyst, which collects one on tick and one off
 * tick per day (indexes 0 to 6). It reports the week as one array of seven Schedule values, or
 * calls onSchedulesFailed. The analyst keeps partial state between calls until reset() clears it.
 * Ticks are hex seconds of the day.
 */
package kevin.le.smartlamp.model.analyst

import kevin.le.smartlamp.model.Schedule
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test

/** The weekly schedule as the lamp reports it after "RTC-r": an on and an off tick per day. */
class SchedulesAnalystTest {
    private val received = mutableListOf<List<Schedule>>()
    private var failures = 0
    private val analyst = SchedulesAnalyst(object : SchedulesAnalystCallback {
        override fun onSchedulesReceived(schedules: Array<Schedule>) { received.add(schedules.toList()) }
        override fun onSchedulesFailed() { failures++ }
    })

    /**
     * Builds "on_Tick<i> :<on>" and "off_Tick<i> :<off>" lines for each day index, all joined by
     * CRLF. The lists must be the same length.
     */
    private fun report(on: List<String>, off: List<String>) =
        on.indices.joinToString("\r\n") { "on_Tick$it :${on[it]}\r\noff_Tick$it :${off[it]}" }

    @Test
    fun aFullWeekArrivesWithTheLastOffTickAndTimesOutsideADayAreUnset() {
        // Traces: 00e10 = 3600 and 01c20 = 7200. fffff becomes -1. 15180 = 86400 is kept, but
        // 15181 is past a day and becomes -1. 00010 = 16.
        val rest = analyst.analysisResponse(
            "PowerOn\r\n" + report(listOf("00e10", "fffff", "00000", "15181", "00e10", "00e10", "00e10"),
                listOf("01c20", "fffff", "15180", "00010", "01c20", "01c20", "01c20")))
        assertArrayEquals(arrayOf("PowerOn"), rest)
        // The whole week produces exactly one onSchedulesReceived call.
        assertEquals(1, received.size)
        assertEquals(Schedule(3600, 7200), received[0][0])
        assertEquals(Schedule(-1, -1), received[0][1])
        // A whole day, 86400 seconds, is still a time; one second more is not.
        assertEquals(Schedule(0, 86400), received[0][2])
        assertEquals(Schedule(-1, 16), received[0][3])
    }

    @Test
    fun aWeekWithADayMissingFailsAndAResetStartsOver() {
        // Only day 6 arrived, so reaching the last off tick without the earlier days counts as one
        // failure.
        analyst.analysisResponse("on_Tick6 :00e10\r\noff_Tick6 :01c20")
        assertEquals(1, failures)
        analyst.reset()
        analyst.analysisResponse(report(List(7) { "00e10" }, List(7) { "01c20" }))
        // single() proves the week arrived once, after reset() had cleared the failed partial
        // state.
        assertEquals(List(7) { Schedule(3600, 7200) }, received.single())
    }
}
