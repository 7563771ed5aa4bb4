/*
 * Drives AirConditionerRepository through RecordingDeviceManager, which records each command
 * string and lets a test inject a device report as if the device had sent it. One test checks the
 * command for each setting, one that a report updates the state except for a value still awaiting
 * confirmation, and one that such a hold lapses after about ten seconds. The repository is
 * destroyed after each test so nothing it runs outlives the test.
 */
package kevin.le.smartlamp.data.repositories

import kevin.le.smartlamp.model.managers.device.RecordingDeviceManager
import kevin.le.smartlamp.data.models.ACFanSpeed
import kevin.le.smartlamp.data.models.ACMode
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** AirConditionerRepository's commands and the reports it takes through AirConditionerResponseAnalyst. */
class AirConditionerRepositoryTest {
    private val manager = RecordingDeviceManager()
    private val repository = AirConditionerRepository(manager)

    @After fun tearDown() = repository.destroy()

    /**
     * Power is toggled twice, so both the on and the off string appear around the settings.
     */
    @Test fun settingsGoOutAsTheCodesTheReportsUse() = runBlocking {
        repository.togglePower()
        // HEAT goes out as mode code 4 and MID as wind level 2, the same codes the reports carry.
        repository.setMode(ACMode.HEAT)
        repository.setFanSpeed(ACFanSpeed.MID)
        // 40 goes out as 32, so the set temperature is capped at 32.
        repository.setTemperature(40)
        repository.toggleSwingLR(true)
        repository.toggleSwingUD(false)
        repository.toggleSleepMode(true)
        repository.toggleCleanMode(true)
        repository.toggleSavingMode(false)
        repository.setTurnOnTimer(90)
        repository.setTurnOffTimer(30)
        repository.togglePower()
        assertEquals(listOf("Turn On", "opmode-s:4", "windLevel-s:2", "tempset-s:32", "windLR-s:1", "windUD-s:0",
            "sleepset-s:1", "cleanset-s:1", "savingset-s:0", "timeOn-s:90", "timeOff-s:30", "Turn Off"), manager.sent.toList())
    }

    @Test fun reportsApplyExceptWhereTheyContradictASettingAwaitingConfirmation() = runBlocking {
        repository.setTemperature(26)
        // Numbers are taken from Key:value lines: "Environment:25C" yields 25 without its unit,
        // "Wind_level: 3" parses despite the space and gives HIGH, and "OP_mode:1" gives DRY.
        manager.notifyGetResponse("PowerOn\r\nTemperature:24\r\nEnvironment:25C\r\nOutside:-3\r\nOP_mode:1\r\nWind_level: 3\r\n" +
            "LR_wind:1\r\nUD_wind:0\r\nTurn_On_Timer:45\r\nBrand:SAMPO\r\nModel:AU-A28")
        var device = repository.device.value
        // The stale 24 is dropped while 26 awaits the device's word; everything else is taken.
        assertEquals(26, device.setTemperature)
        assertTrue(device.isPowerOn)
        assertEquals(25, device.ambientTemperature)
        assertEquals(-3, device.outsideTemperature)
        assertEquals(ACMode.DRY, device.mode)
        assertEquals(ACFanSpeed.HIGH, device.fanSpeed)
        assertTrue(device.swingLR && !device.swingUD)
        assertEquals(45, device.turnOnTimer)
        assertEquals("SAMPO AU-A28", "${device.brandName} ${device.modelName}")

        // This report matches the pending 26 and so confirms it, which lets the next report's 24
        // through.
        manager.notifyGetResponse("Temperature:26")
        manager.notifyGetResponse("Temperature:24\r\nPower On\r\nOP_mode:9")
        device = repository.device.value
        assertEquals(24, device.setTemperature)
        // Only "PowerOn" reads as on; an unknown mode code keeps the mode.
        assertFalse(device.isPowerOn)
        assertEquals(ACMode.DRY, device.mode)
    }

    @Test fun aSettingTheDeviceNeverConfirmsStopsHoldingBackItsReportsAfterTenSeconds() = runBlocking {
        repository.setTurnOffTimer(30)
        manager.notifyGetResponse("Turn_Off_Timer:0")
        assertEquals(30, repository.device.value.turnOffTimer)
        // Sleeping 10.5 seconds, just past the ten-second hold, lets the pending timer lapse on
        // the real clock, which makes this test slow.
        Thread.sleep(10_500)
        manager.notifyGetResponse("Turn_Off_Timer:0")
        assertEquals(0, repository.device.value.turnOffTimer)
    }
}
