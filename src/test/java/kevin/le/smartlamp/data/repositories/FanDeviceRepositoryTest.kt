/*
 * Drives FanDeviceRepository through RecordingDeviceManager under Robolectric with the app's local
 * application class. It checks the command strings, and that after a first speed change further
 * changes wait until the fan reports a target speed, after which only the latest goes out. It also
 * checks how a motor report fills FanDeviceData, and that malformed lines leave a fresh default
 * state.
 */
package kevin.le.smartlamp.data.repositories

import kevin.le.smartlamp.Start
import kevin.le.smartlamp.data.models.FanDeviceData
import kevin.le.smartlamp.model.FanFeature
import kevin.le.smartlamp.model.managers.device.RecordingDeviceManager
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** What FanDeviceRepository writes to a fan and how it reads the fan's reports. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Start.LocalApp::class)
class FanDeviceRepositoryTest {
    private val manager = RecordingDeviceManager()
    private val repository = FanDeviceRepository(manager)

    @Test
    fun commandsCarryTheNewStateAndASpeedBurstWaitsForTheTargetReport() = runBlocking {
        repository.toggleRock()
        repository.toggleSleep()
        repository.toggleNaturalWin()
        repository.displayBrightnessSet(3)
        // 0.429 goes out as "fan_on 42", so the intensity becomes a whole percentage with the
        // fraction dropped.
        repository.setIntensity(0.429f)
        // The first speed is not yet confirmed, so 0.55 is held and then replaced by 0.61 without
        // being sent.
        repository.setIntensity(0.55f)
        repository.setIntensity(0.61f)
        assertEquals(listOf("rockLR-s:1", "sleepset-s:1", "naturalWind-e", "displayOn:3", "fan_on 42"), manager.sent)
        // Natural wind ends sleep; the latest speed goes out once the fan reports its target.
        assertEquals(false, repository.device.value.isSleepOn)
        // The report has no maximum speed and its target matches neither value, yet it still
        // releases the held speed.
        manager.notifyGetResponse("Target Speed:504\r\n")
        assertEquals("fan_on 61", manager.sent.last())
    }

    @Test
    fun aMotorReportSetsTheState() {
        // "fan_on 40" gives intensity 0.4 and speed 40, and the capability list is matched without
        // regard to case or spaces, with the unknown "foo" dropped.
        manager.notifyGetResponse("FAN:12\r\nfan_on 40\r\nMotor Max Speed:1000\r\nTarget Speed:400\r\nFAN rpm = 395\r\n" +
            "WIND:1\r\nECO:0\r\nSLEEP:0\r\ntm1650 brightness:12\r\nFAN_CAP:wind, Eco,foo\r\n")
        // 0x12: power and rock on, counter-clockwise; the display level is kept within 0..8.
        assertEquals(FanDeviceData(isPowerOn = true, isNaturalWinOn = true, isRockOn = true, isClockwise = false,
            intensity = 0.4f, speed = 40, rpm = 395, displayBrightness = 8,
            capabilities = setOf(FanFeature.WIND, FanFeature.ECO)), repository.device.value)
    }

    @Test
    fun malformedReportsAndATargetBeforeTheMaximumChangeNothing() {
        // Every line is unreadable: FAN is not hex, fan_on and WIND are not numbers, rpm and
        // brightness are empty, and the target comes with no maximum, so the state must equal a
        // fresh FanDeviceData.
        manager.notifyGetResponse("FAN:zz\r\nfan_on fast\r\nTarget Speed:400\r\nFAN rpm = \r\ntm1650 brightness:\r\nWIND:x\r\n")
        assertEquals(FanDeviceData(), repository.device.value)
    }
}
