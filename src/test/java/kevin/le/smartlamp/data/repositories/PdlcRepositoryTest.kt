/*
 * Drives PdlcRepository through RecordingDeviceManager, which records each command and lets a test
 * inject reports. One test checks the glass and pairing commands, that the pairing window state
 * changes as soon as it is set, and the state after power off. The other feeds pdlc and espnow
 * status lines and checks which fields they leave unchanged.
 */
package kevin.le.smartlamp.data.repositories

import kevin.le.smartlamp.model.managers.device.RecordingDeviceManager
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** PdlcRepository's commands and its status reports. */
class PdlcRepositoryTest {
    private val manager = RecordingDeviceManager()
    private val repository = PdlcRepository(manager)

    @After fun tearDown() = repository.destroy()

    @Test fun commandsClampTheTransparencyAndTheStateChangesAtOnce() = runBlocking {
        // 150 is clamped to 100.
        repository.setTransparency(150)
        repository.setTransparency(40)
        repository.setPairingWindow(true)
        assertTrue(repository.device.value.isPairingWindowOpen)
        repository.setPairingWindow(false)
        repository.setPower(false)
        // Power goes out as the empty literal that the code holds.
        assertEquals(listOf("glass:100", "glass:40", "espnow:pair", "espnow:pair-close", ""), manager.sent.toList())
        assertFalse(repository.device.value.isPowerOn)
        // After power off the transparency reads 0, not the 40 sent last.
        assertEquals(0, repository.device.value.transparency)
    }

    @Test fun statusReportsApplyNoPairSinceTheirSplitHasNoDelimiter() = runBlocking {
        repository.setPairingWindow(true)
        // "requested=40" leaves transparency at its starting 100 and "enabled=0" leaves power on,
        // while the window opened just above reads closed.
        manager.notifyGetResponse("pdlc:status:requested=40,enabled=0\r\nespnow:status:pair-open=1,channel=6")
        val device = repository.device.value
        assertEquals(100, device.transparency)
        assertTrue(device.isPowerOn)
        // Neither "pair-open" nor "channel" is found: the window reads closed and the channel unknown.
        assertFalse(device.isPairingWindowOpen)
        assertNull(device.espnowChannel)
    }
}
