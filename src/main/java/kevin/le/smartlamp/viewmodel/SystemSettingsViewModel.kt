/*
 * Holds the system settings screen state as StateFlows. It mirrors device data pushed by the
 * repository and passes user actions (time zone, OTA entry, private key) on to it. Saving a
 * private key is a handshake: savePrivateKey records a pending key, sends it and starts a 3-second
 * timer. The init collector clears the pending state when the device echoes the same key;
 * otherwise the timer reports TIMEOUT.
 */
package kevin.le.smartlamp.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kevin.le.smartlamp.data.models.SystemSettingsDeviceData
import kevin.le.smartlamp.data.repositories.ISystemSettingsRepository
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class SystemSettingsViewModel(
    private val repo: ISystemSettingsRepository,
    initVersion: String = "",
    initWifiStaMac: String = "",
    initTimeZoneIndex: Int = 2,
    initDeviceInfo: SystemSettingsDeviceData = SystemSettingsDeviceData(),
) : ViewModel() {

    private val _device = MutableStateFlow(initDeviceInfo)
    val device: StateFlow<SystemSettingsDeviceData> = _device

    private val _version = MutableStateFlow(initVersion)
    val version: StateFlow<String> = _version

    private val _wifistamac = MutableStateFlow(initWifiStaMac)
    val wifistamac: StateFlow<String> = _wifistamac

    private val _timezoneindex = MutableStateFlow(initTimeZoneIndex)
    val timezoneindex: StateFlow<Int> = _timezoneindex

    private val _isLoading = MutableStateFlow(false)
    val isLoading: StateFlow<Boolean> = _isLoading

    fun onChangeTimeZoneIndex(value: Int) {
        _timezoneindex.value = value
    }

    fun onChangeVersion(new: String) {
        _version.value = new
    }

    fun onChangeWifiStaMac(new: String) {
        _wifistamac.value = new
    }

    /**
     * Only sends the index; the local timezoneindex flow changes through onChangeTimeZoneIndex or
     * a later repository emission.
     */
    fun updateTimeZone(tz: Int) {
        viewModelScope.launch {
            repo.sendTimeZoneIndex(tz)
        }
    }

    /**
     * Shown as four uppercase hex digits, e.g. 26 becomes "001A"; a null key gives an empty field.
     */
    private val _privateKeyText = MutableStateFlow(
        initDeviceInfo.privateKey?.let { "%04X".format(it) } ?: ""
    )
    val privateKeyText: StateFlow<String> = _privateKeyText

    private val _isSavingPrivateKey = MutableStateFlow(false)
    val isSavingPrivateKey: StateFlow<Boolean> = _isSavingPrivateKey

    private val _isPrivateKeySaved = MutableStateFlow(false)
    val isPrivateKeySaved: StateFlow<Boolean> = _isPrivateKeySaved

    private val _privateKeyError = MutableStateFlow<PrivateKeyError?>(null)
    val privateKeyError: StateFlow<PrivateKeyError?> = _privateKeyError

    // key đang chờ backend echo
    private var pendingPrivateKey: Int? = null

    /**
     * At most one timer is kept: each save cancels the previous one, and a matching echo cancels
     * it too.
     */
    private var privateKeyTimeoutJob: Job? = null

    fun enterOta() {
        viewModelScope.launch {
            repo.enterOTA()
        }
    }

    /**
     * The fields above must stay declared before this block, because initializers run in textual
     * order and the collector may run while init is still executing.
     */
    init {
        // Nghe thay đổi device data từ repository
        viewModelScope.launch {
            repo.device.collectLatest { data ->
                _device.value = _device.value.copy(
                    version = data.version,
                    wifistamac = data.wifistamac,
                    timeZoneIndex = data.timeZoneIndex,
                    privateKey = data.privateKey
                )

                // An empty string or a negative index counts as not reported, so the current value
                // (possibly user-edited) is kept.
                if (data.version.isNotEmpty()) _version.value = data.version
                if (data.wifistamac.isNotEmpty()) _wifistamac.value = data.wifistamac
                if (data.timeZoneIndex >= 0) _timezoneindex.value = data.timeZoneIndex

                data.privateKey?.let { echoedKey ->
                    val sent = pendingPrivateKey
                    // If the echo differs from the pending key, nothing changes. An older echo
                    // arriving while a newer key is pending is then not taken as success.
                    when {
                        // Không có key đang chờ → đồng bộ key từ thiết bị
                        sent == null -> {
                            _privateKeyText.value = "%04X".format(echoedKey)
                        }
                        // Backend echo đúng key đang chờ
                        sent == echoedKey -> {
                            privateKeyTimeoutJob?.cancel()
                            privateKeyTimeoutJob = null
                            pendingPrivateKey = null
                            _privateKeyText.value = "%04X".format(echoedKey)
                            _isSavingPrivateKey.value = false
                            _privateKeyError.value = null
                            _isPrivateKeySaved.value = true
                        }
                        // Key khác → bỏ qua, đang chờ cái mới
                    }
                }
            }
        }
    }

    // Gõ từng ký tự — tự loại bỏ ký tự không hợp lệ, tự uppercase
    fun onPrivateKeyInputChanged(value: String) {
        // E.g. "1a-g2b" becomes "1A-G2B", is filtered to "1A2B" and capped at four characters.
        _privateKeyText.value = value
            .uppercase()
            .filter { c -> c.isDigit() || (c in 'A'..'F') }
            .take(4)
        _privateKeyError.value = null
    }

    // Gửi lên, chờ echo hoặc timeout 3s
    fun savePrivateKey() {
        val sanitized = _privateKeyText.value
        // Input filtering already limits the text to hex digits, so this mainly rejects short keys
        // such as "1A".
        if (!Regex("^[0-9A-F]{4}$").matches(sanitized)) {
            _privateKeyError.value = PrivateKeyError.INVALID_FORMAT
            return
        }
        val value = sanitized.toInt(16) // "001A" → 26

        pendingPrivateKey = value
        _isSavingPrivateKey.value = true
        _isPrivateKeySaved.value = false
        _privateKeyError.value = null

        // Sending and timing run in separate coroutines, so the timer starts whatever the send
        // does.
        viewModelScope.launch { repo.setPrivateKey(value) }

        privateKeyTimeoutJob?.cancel()
        privateKeyTimeoutJob = viewModelScope.launch {
            delay(3000)
            // A matching echo has already nulled the pending key, so a timer that still fires then
            // changes nothing.
            if (pendingPrivateKey != null) {
                pendingPrivateKey = null
                _isSavingPrivateKey.value = false
                _privateKeyError.value = PrivateKeyError.TIMEOUT
            }
        }
    }

    fun dismissPrivateKeySaved() {
        _isPrivateKeySaved.value = false
    }

    override fun onCleared() {
        super.onCleared()
        // The repository is destroyed before the timer is cancelled.
        repo.destroy()
        privateKeyTimeoutJob?.cancel()
    }
}
