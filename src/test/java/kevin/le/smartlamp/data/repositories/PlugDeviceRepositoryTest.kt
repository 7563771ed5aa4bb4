/*
 * Drives PlugDeviceRepository through RecordingDeviceManager under Robolectric. It checks clamped
 * commands, that a repeated full-power setting sends once, and that after a first output change
 * later ones wait for a led report. It also checks how a report fills the readings and the 48
 * half-hour energy slots ending at the current slot, and that malformed values or a slot past the
 * range leave defaults.
 */
package kevin.le.smartlamp.data.repositories

import kevin.le.smartlamp.Start
import kevin.le.smartlamp.model.managers.device.RecordingDeviceManager
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** What PlugDeviceRepository writes to a plug and how it reads the reports and energy records. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Start.LocalApp::class)
class PlugDeviceRepositoryTest {
    private val manager = RecordingDeviceManager()
    private val repository = PlugDeviceRepository(manager)

    @Test
    fun commandsAreClampedAndAnOutputBurstWaitsForTheOutputReport() = runBlocking {
        repository.togglePower()
        // 20 A is capped at 16 and sent with three decimals.
        repository.setMaxCurrent(20f)
        // 70000 ms is capped at 60000.
        repository.setMaxCurrentDuration(70000)
        repository.setFullPowerMode(false)
        // The repeat of an unchanged full-power setting sends nothing, so "plug-m:1" appears once.
        repository.setFullPowerMode(false)
        repository.recalculate()
        repository.setPowerOutput(0.5f)
        // 0.6 is held, since 0.5 is not yet confirmed, until the "led:80" report below releases
        // it.
        repository.setPowerOutput(0.6f)
        assertEquals(listOf("key 80", "maxcurrent-s:16.000", "maxduration-s:60000", "plug-m:1", "power-i", "led 50"),
            manager.sent)
        manager.notifyGetResponse("led:80\r\n")
        assertEquals("led 60", manager.sent.last())
    }

    @Test
    fun aReportSetsTheReadingsAndRecordsEndAtTheCurrentSlot() {
        // "plug-m:1" reads back as full power off, matching the command above. "power_error: 1A"
        // is hex for 26, and readings drop units such as "V" and "W".
        manager.notifyGetResponse("PowerOn\r\nplug-m:1\r\nAC Freq.: 60.00\r\nVoltage: 110.50 V\r\nCurrent: 0.545\r\n" +
            "Watt: 60.2W\r\nCumulative Energy: 1.5\r\nActive Energy: 0.25\r\nMax_current: 10.5\r\nMax_duration: 500\r\n" +
            "power_error: 1A\r\nREC_BEGIN,2,3\r\nREC,0,0.1\r\nREC,1,0.2\r\nREC,2,0.3\r\nREC,47,0.05\r\nREC_END\r\n")
        val plug = repository.device.value
        assertEquals(listOf(true, false), listOf(plug.isPowerOn, plug.fullPowerMode))
        assertEquals(listOf(60f, 110.5f, 0.545f, 60.2f, 1.5f, 0.25f, 10.5f),
            listOf(plug.frequency, plug.voltage, plug.current, plug.power, plug.totalUsage, plug.nowUsage, plug.maxCurrent))
        assertEquals(listOf(500, 0x1A), listOf(plug.maxCurrentDurationMs, plug.powerError))
        // Oldest first, ending with slot 2; three completed half hours and the current one hold data.
        assertEquals(listOf(47, 0, 1, 2), plug.recordedEnergySlots.takeLast(4))
        // Slot 47 comes before slot 0, so the 48 slots wrap around, and the window ends at the
        // current slot 2.
        assertEquals(listOf(0.05f, 0.1f, 0.2f, 0.3f), plug.recordedEnergyWh.takeLast(4))
        assertEquals(List(44) { false } + List(4) { true }, plug.recordedEnergyAvailability)
    }

    @Test
    fun malformedReportsAreIgnoredAndRecordsWithoutACurrentSlotShowNothing() {
        // Max_duration 70000 is over the cap and is dropped rather than clamped, power_error and
        // led are not hex, and REC_BEGIN names slot 99, outside the 48, so no records show.
        manager.notifyGetResponse("Max_duration: 70000\r\npower_error: zz\r\nled:GG\r\nMax_current: high\r\n" +
            "REC_BEGIN,99,3\r\nREC,x,1\r\nREC,1,0.4\r\nREC_END\r\n")
        val plug = repository.device.value
        // powerOutput stays at its default of 1 because "led:GG" has no value.
        assertEquals(listOf(null, null, 0, 1f), listOf(plug.maxCurrentDurationMs, plug.maxCurrent, plug.powerError, plug.powerOutput))
        assertEquals(listOf(false, false), listOf(plug.hasRecordedEnergy, plug.isRecordedEnergyLoading))
        assertEquals(List(48) { 0f }, plug.recordedEnergyWh)
    }
}
