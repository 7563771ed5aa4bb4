/*
 * Drives DehumidifierRepository through RecordingDeviceManager, which records each command and
 * lets a test inject reports. One test checks the command strings and the clamping of humidity
 * target and timer. The other feeds "Key: value" reports and checks the parsed state, including
 * that a mode or timer that cannot be read keeps its value.
 */
package kevin.le.smartlamp.data.repositories

import kevin.le.smartlamp.model.managers.device.RecordingDeviceManager
import kevin.le.smartlamp.data.models.DehumidifierMode
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** DehumidifierRepository's commands and the "Key: value" reports it parses. */
class DehumidifierRepositoryTest {
    private val manager = RecordingDeviceManager()
    private val repository = DehumidifierRepository(manager)

    @After fun tearDown() = repository.destroy()

    @Test fun commandsCarryTheModeOrdinalAndKeepTargetAndTimerInRange() = runBlocking {
        repository.setPower(true)
        // POWERFUL goes out as mode 2, its ordinal.
        repository.setMode(DehumidifierMode.POWERFUL)
        // 95 is lowered to 80 and the next call's 10 raised to 30, so the target stays within
        // 30..80.
        repository.setHumidity(95)
        repository.setHumidity(10)
        // 600 minutes is capped at 540.
        repository.setTimer(600)
        repository.setPower(false)
        assertEquals(listOf("Turn On", "mode-s:2", "humidity-s:80", "humidity-s:30", "timer-s:540", "Turn Off"), manager.sent.toList())
    }

    @Test fun reportLinesSetTheStateAndAModeOutOfRangeKeepsTheMode() {
        // "Mode_value: 1" gives NORMAL, the mode at index 1, and "Humidity_target: 45 %" parses
        // despite the space before the percent sign.
        manager.notifyGetResponse("Operating_state: running\r\nChild_lock: 1\r\nMode_value: 1\r\nTimer_minutes: 90\r\nPower: 1\r\n" +
            "Defrosting: 0\r\nHumidity: 65%\r\nHumidity_target: 45 %\r\nEnvironment: 26 C\r\nTank_full: 1")
        val device = repository.device.value
        assertEquals("running", device.operatingState)
        assertTrue(device.childLock && device.isPowerOn && device.tankFull && !device.defrosting)
        assertEquals(DehumidifierMode.NORMAL, device.mode)
        assertEquals(90, device.timerMinutes)
        assertEquals("65%", device.humidity)
        assertEquals(45, device.humidityTarget)
        assertEquals("26 C", device.temperature)

        // Mode 7 is past the last mode and "soon" is not a number, so both keep the values from
        // the first report.
        manager.notifyGetResponse("Mode_value: 7\nTimer_minutes: soon")
        assertEquals(DehumidifierMode.NORMAL, repository.device.value.mode)
        assertEquals(90, repository.device.value.timerMinutes)
        // No number at all picks the first mode.
        manager.notifyGetResponse("Mode_value:")
        assertEquals(DehumidifierMode.SMART, repository.device.value.mode)
    }
}
