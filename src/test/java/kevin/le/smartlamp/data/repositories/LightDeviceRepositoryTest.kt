/*
 * Drives LightDeviceRepository through RecordingDeviceManager under Robolectric. It checks the key
 * and percentage commands, that several colour changes in quick succession send only the last
 * after a short wait, and how lamp report lines become the state. It also checks that a brightness
 * target is resent until a report comes within three percent of it, and that later reports are
 * then followed directly.
 */
package kevin.le.smartlamp.data.repositories

import androidx.compose.ui.graphics.Color
import kevin.le.smartlamp.Start
import kevin.le.smartlamp.model.managers.device.RecordingDeviceManager
import kevin.le.smartlamp.utils.toHex
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The lamp family's commands as LightDeviceRepository writes them, and its reading of the lamp's reports. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Start.LocalApp::class)
class LightDeviceRepositoryTest {
    private val manager = RecordingDeviceManager()
    private val repository = LightDeviceRepository(manager)

    @Test
    fun controlsAreWrittenAsKeysAndPercentagesAndABurstOfColoursSendsOnlyTheLast() = runBlocking {
        // Power, night light and sentry each go out as a two-digit key code, and 0.5 and 0.3 as
        // whole percentages.
        repository.togglePower()
        repository.toggleNightLightPower()
        repository.toggleSentryMode()
        repository.commitIntensity(0.5f)
        repository.commitColorTemperature(0.3f)
        assertEquals(listOf("key 80", "key 06", "key 04", "led 50", "ctemp 30"), manager.sent)

        // Cleared so that the colour check sees only what the delayed send produced.
        manager.sent.clear()
        repository.setColor(Color.Red)
        // Hue 120 maps to 120/360 × 254 ≈ 84.7, sent as 84 with the fraction dropped, and value
        // 0.5 becomes 50, padded to " 50".
        repository.setColor(Color.hsv(120f, 1f, 0.5f))
        // The wait lets the pending colour go out; Red is replaced before it is ever sent.
        Thread.sleep(600)
        // Hue 120° of 360 and saturation 1 on a 0..254 scale, value as a level 0..100, each three wide.
        assertEquals(listOf("setHScolor: 84 254  50"), manager.sent)
    }

    @Test
    fun theLampsReportsBecomeItsState() {
        // HS_color 127 254 100 is cyan at full saturation and value; led:80 is hex 128 of 255, and
        // ctemp:33 is 51, so the temperature is 1 − 51/255 = 0.8.
        manager.notifyGetResponse("type:Lamp-RGBCW\r\nPowerOff\r\nNightOn\r\nSentry:1\r\nled:80\r\nctemp:33\r\nHS_color:127 254 100\r\n")
        val lamp = repository.device.value
        assertEquals("Lamp-RGBCW", lamp.modelName)
        assertTrue(!lamp.isPowerOn && lamp.isNightLightOn && lamp.isSentryModeEnabled)
        // Brightness 0..255; colour temperature 0..255 counted from the other end.
        assertEquals(128 / 255f, lamp.intensity, 0.001f)
        assertEquals(0.8f, lamp.temperature, 0.001f)
        assertEquals("#00FFFF", lamp.color.toHex())

        // All_color takes the colour directly as red, green and blue, here 0 0 255.
        manager.notifyGetResponse("All_color:0 0 255\r\nSentry:0\r\n")
        assertEquals("#0000FF", repository.device.value.color.toHex())
        assertFalse(repository.device.value.isSentryModeEnabled)
    }

    @Test
    fun aBrightnessTargetIsResentUntilTheLampReportsItWithinThreePercent() = runBlocking {
        repository.setIntensity(0.5f)
        repository.setIntensity(0.6f)
        // The second value only replaces the pending target.
        assertEquals(listOf("led 50"), manager.sent)

        // 0x80 is 128, about 50.2%, within three percent of 50, so 50 is confirmed and the held 60
        // goes out.
        manager.notifyGetResponse("led:80\r\n")
        assertEquals(listOf("led 50", "led 60"), manager.sent)
        // 0x99 is 153, exactly 60%, so the target clears and the reported level is shown.
        manager.notifyGetResponse("led:99\r\n")
        assertEquals(153 / 255f, repository.device.value.intensity, 0.001f)
        // Nothing pending now: the next report is simply followed.
        manager.notifyGetResponse("led:1A\r\n")
        assertEquals(26 / 255f, repository.device.value.intensity, 0.001f)
        // Still two: nothing was resent once the target cleared.
        assertEquals(2, manager.sent.size)
    }
}
