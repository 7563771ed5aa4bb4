/*
 * Keeps a StateFlow of system settings reported by a connected device, and sends text commands
 * that query or change them. Every command goes out through sendAfterPipeSettles, which blocks
 * sync traffic through SyncGate and waits before calling sendData. Replies arrive through the
 * device callback's onDataChange and are parsed by NetworkResponseAnalyst, which copies each
 * parsed field into _device. A device info request is sent once at construction and again each
 * time the device reports CONNECTED, and destroy removes the callback.
 */
package kevin.le.smartlamp.data.repositories

import kevin.le.smartlamp.data.models.SystemSettingsDeviceData
import kevin.le.smartlamp.model.SyncGate
import kevin.le.smartlamp.model.analyst.NetworkAnalystCallback
import kevin.le.smartlamp.model.analyst.NetworkResponseAnalyst
import kevin.le.smartlamp.model.analyst.ResponseAnalyst
import kevin.le.smartlamp.model.managers.device.DeviceStatus
import kevin.le.smartlamp.model.managers.device.IDeviceCallback
import kevin.le.smartlamp.model.managers.device.IDeviceManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SystemSettingsRepository(private val deviceMgr: IDeviceManager) :
    BaseDeviceRepository<SystemSettingsDeviceData>(deviceMgr), ISystemSettingsRepository {

    companion object {
        private const val COMMAND_GUARD_MS = 1_200L
        private const val COMMAND_SETTLE_DELAY_MS = 350L
    }

    private var suppressUntil = 0L

    /**
     * Starts with empty strings and a time zone index of -1, which stay until the analyst receives
     * the matching fields from the device.
     */
    private val _device = MutableStateFlow(
        SystemSettingsDeviceData(
            "", "", "", "",
            timeZoneIndex = -1
        )
    )

    override val device: StateFlow<SystemSettingsDeviceData>
        get() = _device

    private var syncJob: Job? = null
    /**
     * Declared before callback and init, so the analyst already exists when init registers the
     * callback and data can start arriving.
     */
    private val responseAnalyst: ResponseAnalyst = getResponseAnalyst()

    private val callback = object : IDeviceCallback {
        override fun onStatusChange(status: DeviceStatus) {
            if (status == DeviceStatus.CONNECTED) {
                // Sends on the IO dispatcher because the send suspends through the gate delay.
                CoroutineScope(Dispatchers.IO).launch {
                    requestDeviceInfo()
                }
            }
        }

        override fun onDataChange(data: String) {
            responseAnalyst.analysisResponse(data)
        }
    }

    init {
        deviceManager.addCallback(callback)
        CoroutineScope(Dispatchers.IO).launch {
            requestDeviceInfo()
        }
    }

    /**
     * Returns success once the command is handed to sendData; any reply comes later through
     * onDataChange and updates device.
     */
    override suspend fun enterOTA(): Result<Unit> = withContext(Dispatchers.IO) {
        sendAfterPipeSettles("enterotaMode")
        Result.success(Unit)
    }

    override suspend fun sendTimeZoneIndex(timezoneindex: Int): Result<Unit> = withContext(Dispatchers.IO) {
        sendAfterPipeSettles("timezoneInx-s:$timezoneindex")
        Result.success(Unit)
    }

    override suspend fun requestDeviceInfo(): Result<Unit> = withContext(Dispatchers.IO) {
        sendAfterPipeSettles("connected")
        Result.success(Unit)
    }

    override suspend fun setPrivateKey(privateKey: Int): Result<Unit> = withContext(Dispatchers.IO) {
        // Only 0 to 65535 is accepted; for example, 65536 returns a failure and sends nothing.
        if (privateKey < 0 || privateKey >= 65536) {
            return@withContext Result.failure(IllegalArgumentException("Private key out of range"))
        }
        sendAfterPipeSettles("privateKey:$privateKey")
        Result.success(Unit)
    }

    override fun destroy() {
        deviceManager.removeCallback(callback)
    }

    /**
     * Each handler replaces _device with a copy that changes one field. Wi-Fi status, SSID and
     * password replies are ignored here.
     */
    private fun getResponseAnalyst(): ResponseAnalyst {
        return NetworkResponseAnalyst(object : NetworkAnalystCallback {
            override fun onVersionReceived(version: String) {
                _device.value = _device.value.copy(version = version)
            }

            override fun onWifiStaMacReceived(wifistamac: String) {
                _device.value = _device.value.copy(wifistamac = wifistamac)
            }

            override fun onTimeZoneIndexReceived(timezoneindex: Int) {
                _device.value = _device.value.copy(timeZoneIndex = timezoneindex)
            }

            override fun onPrivateKeyReceived(privateKey: Int) {
                _device.value = _device.value.copy(privateKey = privateKey)
            }

            override fun onWiFiStatusReceived(status: String) {}
            override fun onSSIDReceived(ssid: String) {}
            override fun onPasswordReceived(password: String) {}
        })
    }

    // Holds off sync traffic and waits briefly before sending the command.
    private suspend fun sendAfterPipeSettles(command: String) {
        // The gate is held for 1200 ms and the command goes out after 350 ms, so sync stays
        // blocked for about 850 ms after the send.
        SyncGate.blockFor(COMMAND_GUARD_MS)
        delay(COMMAND_SETTLE_DELAY_MS)
        deviceManager.sendData(command, true)
    }
}
