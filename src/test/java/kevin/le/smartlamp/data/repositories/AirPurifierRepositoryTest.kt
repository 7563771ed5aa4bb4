/*
 * Drives AirPurifierRepository through RecordingDeviceManager, which records each command and lets
 * a test inject reports. One test checks the command strings and which timer and humidity values
 * are sent as given. The other feeds reports of "Key: value" lines and checks the parsed state,
 * including that an unreadable number leaves the previous value.
 */
package kevin.le.smartlamp.data.repositories

import kevin.le.smartlamp.model.managers.device.RecordingDeviceManager
import kevin.le.smartlamp.data.models.PurifierMode
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** AirPurifierRepository's commands and the "Key: value" reports it parses. */
class AirPurifierRepositoryTest {
    private val manager = RecordingDeviceManager()
    private val repository = AirPurifierRepository(manager)

    @After fun tearDown() = repository.destroy()

    @Test fun commandsCarryTheModeOrdinalAndOnlyTheListedTimersAndTargets() = runBlocking {
        repository.togglePower()
        // TURBO goes out as fanMode 3, its ordinal.
        repository.setMode(PurifierMode.TURBO)
        repository.setTimer(4)
        repository.setTimer(3)
        repository.setHumidity(60)
        repository.setHumidity(45)
        // UV and ionizer switches go out as 1 and 0.
        repository.setUV(true)
        repository.setIonizer(false)
        // An unlisted value resends the current one: timer 0 and target 50 until the device reports.
        assertEquals(listOf("Turn On", "fanMode-s:3", "timer-s:4", "timer-s:0", "humidity-s:60", "humidity-s:50",
            "uv-s:1", "ion-s:0"), manager.sent.toList())
    }

    @Test fun reportLinesSetTheStateAndUnreadableNumbersKeepTheirValue() {
        // "Wind_level: 1" reads as MEDIUM; the text fields keep their units ("23 C", "40%"), while
        // the numeric fields drop them, so "12.5 ug/m3" gives 12.5 and "2 h" gives 2.
        manager.notifyGetResponse("TRIAC Limit : B8\r\nPower: on\r\nWind_level: 1\r\nUV: 1\r\nION: 0\r\nWater: 1\r\n" +
            "Environment: 23 C\r\nHumidity: 40%\r\nPM2.5_input: 12.5 ug/m3\r\nAir_quality: 3\r\nTimer_hours: 2 h\r\nHumidity_target: 60")
        var device = repository.device.value
        assertTrue(device.isPowerOn)
        assertEquals(PurifierMode.MEDIUM, device.mode)
        assertTrue(device.uvOn && !device.ionizerOn && device.hasWater)
        assertEquals("23 C", device.environment)
        assertEquals("40%", device.humidity)
        assertEquals(12.5f, device.pm25UgM3)
        assertEquals(3, device.airQuality)
        assertEquals(2, device.timerHours)
        assertEquals(60, device.humidityTarget)

        // Lines split by a bare LF still parse. Level 9 has no mode and "--" no number, so both
        // keep their earlier values, while "Power: 0" still turns power off.
        manager.notifyGetResponse("Wind_level: 9\nPM2.5_input: --\nPower: 0")
        device = repository.device.value
        assertEquals(PurifierMode.MEDIUM, device.mode)
        assertEquals(12.5f, device.pm25UgM3)
        assertFalse(device.isPowerOn)
    }
}
