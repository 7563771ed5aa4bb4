/*
 * Checks SystemSettingsViewModel's private-key handling against an in-memory
 * ISystemSettingsRepository whose setPrivateKey appends each key to sent and whose other calls
 * succeed without doing anything.
 */
package kevin.le.smartlamp.viewmodel

import kevin.le.smartlamp.Start
import kevin.le.smartlamp.data.models.SystemSettingsDeviceData
import kevin.le.smartlamp.data.repositories.ISystemSettingsRepository
import kotlinx.coroutines.flow.MutableStateFlow
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

/** The private-key rules of system settings: what typing keeps, and what is sent. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Start.LocalApp::class)
class SystemSettingsViewModelTest {
    private val sent = mutableListOf<Int>()
    private val repository = object : ISystemSettingsRepository {
        override val device = MutableStateFlow(SystemSettingsDeviceData(timeZoneIndex = -1))
        override suspend fun sendTimeZoneIndex(timezoneindex: Int) = Result.success(Unit)
        override suspend fun setPrivateKey(privateKey: Int): Result<Unit> { sent += privateKey; return Result.success(Unit) }
        override suspend fun enterOTA() = Result.success(Unit)
        override suspend fun requestDeviceInfo() = Result.success(Unit)
        override fun destroy() {}
    }

    @Test
    fun typedKeysKeepFourUppercaseHexDigitsAndAreSentAsANumber() {
        val viewModel = SystemSettingsViewModel(repository, initDeviceInfo = SystemSettingsDeviceData(privateKey = 26))
        // The initial key 26 shows as four zero-padded uppercase hex digits: 26 = 0x1A, so "001A".
        assertEquals("001A", viewModel.privateKeyText.value)

        viewModel.onPrivateKeyInputChanged("a1g2b9")
        // Typing "a1g2b9" drops the non-hex g, uppercases, and keeps the first four digits a, 1,
        // 2, b, giving "A12B"; the trailing 9 is cut.
        assertEquals("A12B", viewModel.privateKeyText.value)
        viewModel.savePrivateKey()
        // The main looper is idled so work posted by the save has run; the key goes out as the
        // number 0xA12B, that is 41259.
        ShadowLooper.idleMainLooper()
        assertEquals(listOf(0xA12B), sent)
    }
}
