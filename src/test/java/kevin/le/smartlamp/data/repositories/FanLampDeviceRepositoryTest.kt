/*
 * Drives FanLampDeviceRepository through RecordingDeviceManager under Robolectric. It checks the
 * commands for lamp power, wind, direction, brightness and colour temperature, how one report sets
 * both lamp and fan state, and that a report made only of malformed lines leaves the state as it
 * was.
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

/** What FanLampDeviceRepository writes to a fan lamp and how it reads the reports. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Start.LocalApp::class)
class FanLampDeviceRepositoryTest {
    private val manager = RecordingDeviceManager()
    private val repository = FanLampDeviceRepository(manager)

    @Test
    fun commandsCarryTheNewState() = runBlocking {
        // Lamp power goes out as "Turn On", while natural wind and direction go out as two key
        // codes.
        repository.togglePowerLamp()
        repository.toggleNaturalWin()
        repository.toggleFanClockwise()
        // 0.3 gives "led 30" and 0.25 "ctemp 25": commands carry percentages, while reports carry
        // hex on a 0..255 scale.
        repository.setBrightness(0.3f)
        repository.setColorTemperature(0.25f)
        assertEquals(listOf("Turn On", "key 90", "key 30", "led 30", "ctemp 25"), manager.sent)
    }

    @Test
    fun aReportSetsLampAndFan() {
        // Colour temperature level 25 comes back counted from the other end, 0xBF of 0xFF: 0.25 again.
        manager.notifyGetResponse("PowerOn\r\nled:4D\r\nctemp:BF\r\nFAN:11\r\nfan_on 30\r\nMotor Max Speed:1200\r\n" +
            "Target Speed:360\r\nFAN rpm = 350\r\nWIND:1\r\nECO:1\r\n")
        val state = repository.device.value
        // "FAN:11" reads as fan on, clockwise, with rock off.
        assertEquals(listOf(true, true, true, false, true, true), listOf(state.isPowerOnLamp, state.isPowerOnFan,
            state.isClockwise, state.isRockOn, state.isNaturalWinOn, state.isECOWinOn))
        // "led:4D" is 77 of 255, and the fan intensity 0.3 comes from "fan_on 30".
        assertEquals(listOf(77 / 255f, 1 - 191 / 255f, 0.3f), listOf(state.brightness, state.temperature, state.intensity))
        assertEquals(listOf(30, 350), listOf(state.speed, state.rpm))
    }

    @Test
    fun malformedReportsChangeNothing() {
        val before = repository.device.value
        // Each value is out of range or unreadable: 0x1FF is over 255, "zz", "x" and "fast" are
        // not numbers, FAN is empty, and the target has no usable maximum.
        manager.notifyGetResponse("led:1FF\r\nctemp:zz\r\nFAN:\r\nfan_on x\r\nMotor Max Speed:fast\r\nTarget Speed:360\r\n")
        assertEquals(before, repository.device.value)
    }
}
