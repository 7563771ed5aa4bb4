/*
 * Wraps a device manager to send text commands to a HomeKit lamp and turn its replies into
 * observable state. Each public command moves to the IO dispatcher and passes through
 * sendAfterPipeSettles for a guard and a settle delay before the string is sent. It then returns
 * success unless something throws. Incoming data goes from the registered callback to a HomeKit
 * response analyst, whose callbacks copy the setup code, QR code, manual code and fabric count
 * into the device flow. Commands that make the lamp drop the link first arm a one-shot watcher,
 * which the status callback resolves into deviceDisconnected.
 */
package kevin.le.smartlamp.data.repositories

import java.security.SecureRandom
import kevin.le.smartlamp.data.models.HomeKitDeviceData
import kevin.le.smartlamp.model.Schedule
import kevin.le.smartlamp.model.SyncGate
import kevin.le.smartlamp.model.analyst.HomeKitAnalystCallback
import kevin.le.smartlamp.model.analyst.HomeKitResponseAnalyst
import kevin.le.smartlamp.model.analyst.ResponseAnalyst
import kevin.le.smartlamp.model.managers.device.DeviceStatus
import kevin.le.smartlamp.model.managers.device.IDeviceCallback
import kevin.le.smartlamp.model.managers.device.IDeviceManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.withContext

/**
 * HomeKit repository - handles HomeKit device-specific lifecycle
 */
class HomeKitRepository(
    private val deviceMgr: IDeviceManager
    ): BaseDeviceRepository<HomeKitDeviceData>(deviceMgr), IHomeKitRepository {

    /**
     * Starts with empty strings and zero fabrics. Each analyst update replaces the whole value
     * with a copy that changes one field, so collectors receive a new object every time.
     */
    private val _device = MutableStateFlow(HomeKitDeviceData("", "", "", 0))
    override val device: StateFlow<HomeKitDeviceData> = _device

    private val _deviceDisconnected = MutableStateFlow(false)
    override val deviceDisconnected: StateFlow<Boolean> = _deviceDisconnected
    private val responseAnalyst = getResponseAnalyst()
    private val callback = object : IDeviceCallback {
        override fun onStatusChange(status: DeviceStatus) {
            // Only a DISCONNECTED status seen while armed counts. The flag is cleared at once, so
            // later disconnects leave deviceDisconnected unchanged until another command re-arms
            // it.
            if (waitingDisconnect && status == DeviceStatus.DISCONNECTED) {
                waitingDisconnect = false
                _deviceDisconnected.value = true
            }
        }

        override fun onDataChange(data: String) {
            // Raw device text is not parsed here; the analyst decides which HomeKitAnalystCallback
            // method fires.
            responseAnalyst.analysisResponse(data)
        }
    }
    private var syncJob: Job? = null
    private var suppressUntil = 0L
    private var waitingDisconnect = false

    init {
        // Registration runs after every property initializer above, so a callback that arrives
        // immediately already sees the analyst and the disconnect flag set up.
        deviceManager.addCallback(callback)
    }

    companion object {
        private const val COMMAND_GUARD_MS = 1_200L
        private const val COMMAND_SETTLE_DELAY_MS = 350L
    }

    override suspend fun requestHomeKitInfo(): Result<Unit> {
        return withContext(Dispatchers.IO) {
            sendAfterPipeSettles("homekit-r")
            Result.success(Unit)
        }
    }

    override suspend fun sendSsid(ssid: String): Result<Unit> {
        return withContext(Dispatchers.IO) {
            sendAfterPipeSettles("ssid:$ssid")
            Result.success(Unit)
        }
    }

    override suspend fun setSchedules(schedules: Array<Schedule>): Result<Unit> {
        return super.setSchedules(schedules)
    }

    override suspend fun rePair(): Result<Unit> {
        return withContext(Dispatchers.IO) {
            // The watcher is armed before sending so that a disconnect caused by the command
            // itself cannot be missed.
            waitForNextDisconnect()
            sendAfterPipeSettles("homekit-d")
            Result.success(Unit)
        }
    }

    override suspend fun enterPair(): Result<Unit> {
        return withContext(Dispatchers.IO) {
            waitForNextDisconnect()
            sendAfterPipeSettles("enterpairMode")
            Result.success(Unit)
        }
    }

    override suspend fun enterOTA(): Result<Unit> {
        return withContext(Dispatchers.IO) {
            waitForNextDisconnect()
            sendAfterPipeSettles("enterotaMode")
            Result.success(Unit)
        }
    }

    override suspend fun removeFabrics(): Result<Unit> {
        return withContext(Dispatchers.IO) {
            waitForNextDisconnect()
            sendAfterPipeSettles("removeFabrics")
            Result.success(Unit)
        }
    }

    override suspend fun factoryReset(): Result<Unit> {
        return withContext(Dispatchers.IO) {
            waitForNextDisconnect()
            sendAfterPipeSettles("wifi-rst")
            Result.success(Unit)
        }
    }

    override suspend fun generateNewSetupCode(): Result<Unit> {
        return withContext(Dispatchers.IO) {
            // 8 random digits
            val random = SecureRandom()
            // Each of the 8 draws is 0 to 9 and leading zeros are kept, so draws of
            // 0,4,7,1,9,2,3,8 send "homekit-s 04719238". The code is not stored here and reaches
            // device state only through an analyst callback.
            val setupcode = (1..8).map { random.nextInt(10) }.joinToString("")
            sendAfterPipeSettles("homekit-s ${setupcode}")
            Result.success(Unit)
        }
    }

    override suspend fun sendPassword(password: String): Result<Unit> {
        return withContext(Dispatchers.IO) {
            sendAfterPipeSettles("pass:$password")
            Result.success(Unit)
        }
    }

    override suspend fun sendDisconnect(): Result<Unit> {
        return withContext(Dispatchers.IO) {
            sendAfterPipeSettles("disconnect")
            Result.success(Unit)
        }
    }

    override fun destroy() {
        // After this call the repository stops receiving status and data, so device and
        // deviceDisconnected stop changing.
        deviceManager.removeCallback(callback)
    }

    /**
     * Arm the watcher so the next DISCONNECTED status is reported through [deviceDisconnected].
     */
    private fun waitForNextDisconnect() {
        waitingDisconnect = true
        // Resetting to false lets a collector see a fresh false-to-true change even if an earlier
        // disconnect left the flag true.
        _deviceDisconnected.value = false
    }

    /**
     * Get the response analyst for HomeKit device, with callback to update device data state
     *
     * @return The response analyst for HomeKit device
     */
    private fun getResponseAnalyst() : ResponseAnalyst {
        return HomeKitResponseAnalyst(object : HomeKitAnalystCallback {
            override fun onSetupcodeChange(setupcode: String) {
                _device.value = _device.value.copy(SetupCode = setupcode)
            }

            override fun onQRcodeChange(qrcode: String) {
                _device.value = _device.value.copy(QRCode = qrcode)
            }

            override fun onManualcodeChange(manualcode: String) {
                _device.value = _device.value.copy(ManualCode = manualcode)
            }

            override fun onNumofGabricChange(numfabric: Int) {
                _device.value = _device.value.copy(NumberFabric = numfabric)
            }

        })
    }

    private suspend fun sendAfterPipeSettles(command: String) {
        // The 1,200 ms guard is handed to SyncGate before the 350 ms wait, so every command waits
        // at least 350 ms before sendData is called.
        SyncGate.blockFor(COMMAND_GUARD_MS)
        delay(COMMAND_SETTLE_DELAY_MS)
        deviceManager.sendData(command, true)
    }
}
