/*
 * Keeps a StateFlow of the fan's state, sends text commands through the device manager, and folds
 * the device's replies back into that state through a FanLampResponseAnalyst whose callback
 * updates the flow. While the device is connected, a one-second loop sends "focMotor-r" to poll
 * it, and a timer falls back to a legacy feature set if no capability report arrives in time. Most
 * user actions first call SyncGate.blockFor(3000), change the state optimistically, then send a
 * command. Intensity changes go through a CommandCache: a value is held there until the device
 * reports a target speed, and is then resent.
 */
package kevin.le.smartlamp.data.repositories

import kevin.le.smartlamp.data.models.FanDeviceData
import kevin.le.smartlamp.model.FanFeature
import kevin.le.smartlamp.model.SyncGate
import kevin.le.smartlamp.model.analyst.FanLampAnalystCallback
import kevin.le.smartlamp.model.analyst.FanLampResponseAnalyst
import kevin.le.smartlamp.model.analyst.ResponseAnalyst
import kevin.le.smartlamp.model.cache.CommandCache
import kevin.le.smartlamp.model.managers.device.DeviceStatus
import kevin.le.smartlamp.model.managers.device.IDeviceCallback
import kevin.le.smartlamp.model.managers.device.IDeviceManager
import kotlin.math.round
import kotlin.ranges.coerceIn
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class FanDeviceRepository(deviceManager: IDeviceManager) :
    BaseDeviceRepository<FanDeviceData>(deviceManager), IFanDeviceRepository {

    /**
     * Keys for commandCache; INTENSITY holds the latest speed string from setIntensity.
     */
    enum class CacheableCommand(val command: String) {
        INTENSITY("fan_on")
    }

    /**
     * Everything starts off and zero until replies arrive; the fields not passed here (sleep,
     * capabilities, display brightness) take FanDeviceData's defaults.
     */
    private val _device = MutableStateFlow(
        FanDeviceData(
            isPowerOn = false,
            isNaturalWinOn = false,
            isECOWinOn = false,
            isRockOn = false,
            isClockwise = false,
            intensity = 0f,
            rpm = 0,
            speed = 0,
        )
    )
    override val device: StateFlow<FanDeviceData> = _device

    private val commandCache = CommandCache<CacheableCommand>()
    private val responseAnalyst = getResponseAnalyst()

    /**
     * CONNECTED starts polling and the capability timer; any other status stops polling, cancels
     * the timer and clears capabilityReceived, so the next connection waits for a fresh report.
     */
    private val deviceManagerCallback = object : IDeviceCallback {
        override fun onStatusChange(status: DeviceStatus) {
            if (status == DeviceStatus.CONNECTED) {
                sync()
                startCapabilityTimeout()
            } else {
                stopSync()
                capabilityReceived = false
                capabilityTimeoutJob?.cancel()
            }
        }

        // Raw device text goes to the analyst, which calls the callback methods built in
        // getResponseAnalyst.
        override fun onDataChange(data: String) {
            responseAnalyst.analysisResponse(data)
        }
    }

    /**
     * Set by onMaxSpeedChange; while it is 0, onTargetSpeedChange skips the intensity update,
     * which avoids dividing by zero.
     */
    private var maxSpeed: Int = 0
    private var capabilityReceived = false
    private var capabilityTimeoutJob: Job? = null
    private var syncJob: Job? = null

    /**
     * Init runs after the property initializers above it, so the state fields exist before any
     * callback can arrive.
     */
    init {
        deviceManager.addCallback(deviceManagerCallback)
    }

    override fun destroy() {
        super.destroy()
        stopSync()
        deviceManager.removeCallback(deviceManagerCallback)
    }

    /**
     * Turning on resends the current intensity as a rounded percentage: 0.456 gives round(45.6) =
     * 46, so the command is "fan_on 46".
     */
    override suspend fun togglePower() = withContext(ioDispatcher) {
        SyncGate.blockFor(3000)
        if (device.value.isPowerOn)
            deviceManager.sendData("fan_off", true)
        else deviceManager.sendData(
            "fan_on ${round(device.value.intensity * 100).toInt()}",
            true
        )

        _device.update { it.copy(
            isPowerOn = !it.isPowerOn,
        ) }

        return@withContext Result.success(Unit)
    }

    /**
     * Natural and ECO wind exclude each other: enabling one clears the other and sleep, while
     * disabling leaves both alone. The old value is captured first, so the state and the "-e"/"-c"
     * suffix (enable/disable) both come from the pre-toggle value.
     */
    override suspend fun toggleNaturalWin() = withContext(ioDispatcher) {
        SyncGate.blockFor(3000)
        val boolean = device.value.isNaturalWinOn
        _device.update { it.copy(
            isNaturalWinOn = !boolean,
            isECOWinOn = if (!boolean) false else it.isECOWinOn,
            isSleepOn = if (boolean) it.isSleepOn else false,
        ) }

        deviceManager.sendData("naturalWind-${if (!boolean) "e" else "c"}", true)

        return@withContext Result.success(Unit)
    }

    /**
     * Mirrors toggleNaturalWin with the two wind modes swapped.
     */
    override suspend fun toggleECOWin() = withContext(ioDispatcher) {
        SyncGate.blockFor(3000)
        val boolean = device.value.isECOWinOn
        _device.update { it.copy(
            isNaturalWinOn = if (!boolean) false else it.isNaturalWinOn,
            isECOWinOn = !boolean,
            isSleepOn = if (boolean) it.isSleepOn else false,
        ) }

        deviceManager.sendData("ECOWind-${if (!boolean) "e" else "c"}", true)

        return@withContext Result.success(Unit)
    }

    override suspend fun favoriteApply() = withContext(ioDispatcher) {
        SyncGate.blockFor(3000)
        deviceManager.sendData("favorite-a", true)
        return@withContext Result.success(Unit)
    }

    override suspend fun favoriteSave() = withContext(ioDispatcher) {
        SyncGate.blockFor(3000)
        deviceManager.sendData("favorite-s", true)
        return@withContext Result.success(Unit)
    }

    /**
     * The level is sent as given; only incoming brightness is clamped, in
     * onDisplayBrightnessChange.
     */
    override suspend fun displayBrightnessSet(level: Int) = withContext(ioDispatcher) {
        SyncGate.blockFor(3000)
        deviceManager.sendData("displayOn:${level}", true)
        return@withContext Result.success(Unit)
    }

    /**
     * Enabling sleep clears both wind modes; the command carries 1 for on and 0 for off.
     */
    override suspend fun toggleSleep() = withContext(ioDispatcher) {
        SyncGate.blockFor(3000)
        val boolean = device.value.isSleepOn
        _device.update { it.copy(
            isNaturalWinOn = if (!boolean) false else it.isNaturalWinOn,
            isECOWinOn = if (boolean) it.isECOWinOn else false,
            isSleepOn = !boolean,
        ) }

        deviceManager.sendData(
            "sleepset-s:${if (!boolean) "1" else "0"}",
            true
        )

        return@withContext Result.success(Unit)
    }

    /**
     * The state is flipped first and then read back, so the sent 1/0 reflects the new value.
     */
    override suspend fun toggleRock() = withContext(ioDispatcher) {
        SyncGate.blockFor(3000)
        _device.update { it.copy(
            isRockOn = !it.isRockOn,
        ) }

        deviceManager.sendData("rockLR-s:${if (device.value.isRockOn) "1" else "0"}", true)

        return@withContext Result.success(Unit)
    }

    /**
     * Neither blocks the SyncGate nor changes local state; isClockwise only changes when the
     * device reports onFanClockwiseChange.
     */
    override suspend fun toggleFanClockwise() = withContext(ioDispatcher) {
        deviceManager.sendData("key ${if (!device.value.isClockwise) "30" else "38"}", true)
        return@withContext Result.success(Unit)
    }

    /**
     * The fraction becomes a percentage by truncation, unlike the rounding in togglePower: 0.456
     * gives 45. If a value was already cached, the new one only overwrites it and nothing is sent
     * now.
     */
    override suspend fun setIntensity(intensity: Float) = withContext(ioDispatcher) {
        _device.update { it.copy(
            intensity = intensity,
        ) }

        val speed = (intensity * 100).toInt()
        val contain = commandCache.containsCommand(CacheableCommand.INTENSITY)
        commandCache.addCommand(CacheableCommand.INTENSITY, speed.toString())
        // A pending intensity is sent later, once the device reports its target speed
        if (contain) return@withContext Result.success(Unit)

        SyncGate.blockFor(3000)
        deviceManager.sendData("fan_on $speed", true)
        return@withContext Result.success(Unit)
    }


    companion object {
        /**
         * How long startCapabilityTimeout waits for a capability report before applying
         * LEGACY_CAPABILITIES.
         */
        private const val CAPABILITY_TIMEOUT_MS = 3000L

        private val LEGACY_CAPABILITIES = setOf(
            FanFeature.WIND,
            FanFeature.TEMP,
            FanFeature.ECO,
            FanFeature.FAVORITE,
            FanFeature.DISPLAY,
        )
    }

    private fun getResponseAnalyst(): ResponseAnalyst {
        // Replaces the whole state with the lambda's result applied to the current value.
        fun update(update: FanDeviceData.() -> FanDeviceData) {
            _device.value = update(_device.value)
        }

        val callback = object : FanLampAnalystCallback {
            override fun onFanPowerChange(isOn: Boolean) {
                update { copy(isPowerOn = isOn) }
            }

            override fun onPowerChange(isOn: Boolean) {}

            override fun onFanClockwiseChange(clockwise: Boolean) {
                update { copy(isClockwise = clockwise) }
            }

            override fun onFanRockChange(isRockOn: Boolean) {
                update { copy(isRockOn = isRockOn) }
            }

            // Speed is forced to 0 while local state says the power is off, whatever value the
            // device reports.
            override fun onFanSpeedChange(value: Int) {
                if (!device.value.isPowerOn) {
                    update {
                        copy(speed = 0)
                    }
                    return
                }
                update {
                    copy(speed = value)
                }
            }

            override fun onFanRPMChange(rpm: Int) {
                update { copy(rpm = rpm) }
            }

            override fun onMaxSpeedChange(maxSpeed: Int) {
                this@FanDeviceRepository.maxSpeed = maxSpeed
            }

            // Setting the flag and cancelling the timer keeps the legacy fallback from overwriting
            // the reported features.
            override fun onFanCapabilityChange(capabilityCsv: String) {
                capabilityReceived = true
                capabilityTimeoutJob?.cancel()
                update { copy(capabilities = FanFeature.parse(capabilityCsv)) }
            }

            // Clamped into 0..8: 12 becomes 8 and -1 becomes 0.
            override fun onDisplayBrightnessChange(brightness: Int) {
                update { copy(displayBrightness = brightness.coerceIn(0, 8)) }
            }

            override fun onFanSleepModeChange(isOn: Boolean) {
                update { copy(isSleepOn = isOn) }
            }

            override fun onNaturalWindPowerChange(isOn: Boolean) {
                update { copy(isNaturalWinOn = isOn) }
            }

            override fun onECOWindPowerChange(isOn: Boolean) {
                update { copy(isECOWinOn = isOn) }
            }

            // A cached intensity means the user has moved the slider, so that value is resent and
            // the device's target does not overwrite the local intensity. Otherwise intensity is
            // targetSpeed / maxSpeed: 600 / 1200 gives 0.5.
            override fun onTargetSpeedChange(targetSpeed: Int) {
                val target = commandCache.getCommand(CacheableCommand.INTENSITY)
                if (target != null) {
                    SyncGate.blockFor(3000)
                    deviceManager.sendData("fan_on $target", true)
                    return
                }

                if (maxSpeed == 0) return

                update { copy(intensity = targetSpeed.toFloat() / maxSpeed) }
            }

            override fun onBrightnessChange(value: Int) {}

            override fun onColorTemperatureChange(value: Int) {}

            override fun onNightLightPowerChange(isOn: Boolean) {}

            override fun onUVCPowerChange(isOn: Boolean) {}

            override fun onTurnOnSecondsChange(value: Int) {}

            override fun onTurnOffSecondsChange(value: Int) {}
        }

        return FanLampResponseAnalyst(callback)
    }

    @Synchronized
    private fun sync() {
        if (SyncGate.canSync()) {
            deviceManager.sendData("focMotor-r", true)
        }

        stopSync()
        syncJob = CoroutineScope(Dispatchers.IO).launch {
            delay(1000L)
            synchronized(this@FanDeviceRepository) {
                if (isActive) sync()
            }
        }
    }

    @Synchronized
    private fun stopSync() {
        syncJob?.cancel()
    }

    /**
     * Restarting cancels any earlier timer, so only the latest connection's timer can apply
     * LEGACY_CAPABILITIES after CAPABILITY_TIMEOUT_MS.
     */
    private fun startCapabilityTimeout() {
        capabilityTimeoutJob?.cancel()
        capabilityTimeoutJob = CoroutineScope(Dispatchers.IO).launch {
            delay(CAPABILITY_TIMEOUT_MS)
            if (!capabilityReceived) {
                _device.update { it.copy(capabilities = LEGACY_CAPABILITIES) }
            }
        }
    }
}
