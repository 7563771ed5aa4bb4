/*
 * Keeps an observable snapshot of a fan-and-lamp device and turns toggle and set calls into text
 * commands sent through the device manager. Each toggle or setter updates the StateFlow at once
 * and sends a command. Replies reach the response analyst through the manager callback, and its
 * callbacks write the reported values back into the same flow. Slider setters share a command
 * cache with those callbacks, so a pending value is resent instead of being overwritten by a
 * report. A CONNECTED status starts a one-second poll loop gated by SyncGate, and any other status
 * or destroy stops it.
 */
package kevin.le.smartlamp.data.repositories

import android.util.Log
import kevin.le.smartlamp.data.models.FanLampDeviceData
import kevin.le.smartlamp.model.SyncGate
import kevin.le.smartlamp.model.analyst.FanLampAnalystCallback
import kevin.le.smartlamp.model.analyst.FanLampResponseAnalyst
import kevin.le.smartlamp.model.analyst.ResponseAnalyst
import kevin.le.smartlamp.model.cache.CommandCache
import kevin.le.smartlamp.model.managers.device.DeviceStatus
import kevin.le.smartlamp.model.managers.device.IDeviceCallback
import kevin.le.smartlamp.model.managers.device.IDeviceManager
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
import kotlin.math.round

class FanLampDeviceRepository(
    deviceManager: IDeviceManager,
) : BaseDeviceRepository<FanLampDeviceData>(deviceManager), IFanLampDeviceRepository {
    /**
     * Everything starts off and zero; real values come only from the analyst callbacks once the
     * device replies.
     */
    private val _device = MutableStateFlow(
        FanLampDeviceData(
            isPowerOnFan = false,
            isNaturalWinOn = false,
            isRockOn = false,
            isClockwise = false,
            intensity = 0f,
            isPowerOnLamp = false,
            brightness = 0f,
            temperature = 0f,
            speed = 0,
            rpm = 0,
        )
    )
    /**
     * Read-only view; every write goes through _device.update, so setters and callbacks on
     * different threads don't lose each other's changes.
     */
    override val device: StateFlow<FanLampDeviceData> = _device

    /**
     * Holds the latest slider value per command; setters write it and the analyst callbacks check
     * it before accepting a reported value.
     */
    private val commandCache = CommandCache<CacheableCommand>()
    /**
     * Stays 0 until onMaxSpeedChange reports; onTargetSpeedChange skips scaling while it is 0.
     */
    private var maxSpeed: Int = 0

    /**
     * Keys for commandCache, one per slider-driven setting; each string matches the prefix its
     * send uses.
     */
    enum class CacheableCommand(val command: String) {
        BRIGHTNESS("led"),
        COLOR_TEMPERATURE("ctemp"),
        INTENSITY("fan_on"),
    }

    /**
     * Sync state of the device every second
     */
    private var syncJob: Job? = null
    /**
     * Written by destroy without the lock and read by sync under it; volatile makes the write
     * visible to the next loop iteration.
     */
    @Volatile
    private var destroyed = false
    /**
     * Built during construction; its callbacks run only when data arrives, after _device and
     * commandCache above exist.
     */
    private val responseAnalyst: ResponseAnalyst = getResponseAnalyst()

    private val deviceManagerCallback: IDeviceCallback = object : IDeviceCallback {
        override fun onStatusChange(status: DeviceStatus) {
            // Polling runs only while connected; any other status ends the loop.
            if (status == DeviceStatus.CONNECTED) {
                sync()
            } else {
                stopSync()
            }
        }

        override fun onDataChange(data: String) {
            responseAnalyst.analysisResponse(data)
        }
    }

    init {
        // Registered last, after every field the callback touches is initialized.
        deviceManager.addCallback(deviceManagerCallback)
    }

    override fun destroy() {
        super.destroy()
        // Set before stopSync, so a loop iteration that still reaches sync returns at the
        // destroyed check instead of scheduling another job.
        destroyed = true
        stopSync()
        deviceManager.removeCallback(deviceManagerCallback)
    }

    override suspend fun togglePowerFan(): Result<Unit> = withContext(ioDispatcher) {
        SyncGate.blockFor(3000)
        // Decides from the state before flipping it: a running fan gets fan_off, and a stopped one
        // is started at its last intensity.
        if (device.value.isPowerOnFan) {
            deviceManager.sendData("fan_off", true)
        } else {
            // Uses the stored intensity as a percent; e.g. 0.456 gives round(45.6) = 46.
            deviceManager.sendData("fan_on ${round(device.value.intensity * 100).toInt()}", true)
        }
        // Flipped locally without waiting for a reply; a later onFanPowerChange report overwrites
        // it.
        _device.update { it.copy(
            isPowerOnFan = !it.isPowerOnFan,
        ) }
        Result.success(Unit)
    }

    override suspend fun togglePowerLamp(): Result<Unit> = withContext(ioDispatcher) {
        SyncGate.blockFor(3000)
        if (device.value.isPowerOnLamp) {
            deviceManager.sendData("Turn Off", true)
        } else {
            deviceManager.sendData("Turn On", true)
        }
        _device.update { it.copy(
            isPowerOnLamp = !it.isPowerOnLamp,
        ) }
        Result.success(Unit)
    }

    override suspend fun toggleNaturalWin(): Result<Unit> = withContext(ioDispatcher) {
        SyncGate.blockFor(3000)
        // Flipped first and then read back, so key 90 goes out when the new state is on and key 95
        // when it is off.
        _device.update { it.copy(
            isNaturalWinOn = !it.isNaturalWinOn,
        ) }
        deviceManager.sendData("key ${if (device.value.isNaturalWinOn) 90 else 95}", true)
        Result.success(Unit)
    }

    override suspend fun toggleFanClockwise(): Result<Unit> = withContext(ioDispatcher) {
        SyncGate.blockFor(3000)
        _device.update { it.copy(
            isClockwise = !it.isClockwise,
        ) }
        // Uses the already flipped value: key 30 when now clockwise, 38 otherwise.
        deviceManager.sendData("key ${if (device.value.isClockwise) 30 else 38}", true)
        Result.success(Unit)
    }

    override suspend fun setIntensity(intensity: Float): Result<Unit> = withContext(ioDispatcher) {
        _device.update { it.copy(
            intensity = intensity
        ) }
        // Truncates rather than rounds, e.g. 0.456 gives 45, unlike the rounding in
        // togglePowerFan.
        val percentage = (intensity * 100).toInt()
        // Checked before addCommand, so only the first value of a burst is sent here; later ones
        // just replace the cached value and go out from onTargetSpeedChange.
        val containsCommand = commandCache.containsCommand(CacheableCommand.INTENSITY)
        commandCache.addCommand(CacheableCommand.INTENSITY, percentage.toString())
        if (!containsCommand) {
            SyncGate.blockFor(3000)
            deviceManager.sendData("fan_on $percentage", true)
        }
        Result.success(Unit)
    }

    override suspend fun setBrightness(intensity: Float): Result<Unit> = withContext(ioDispatcher) {
        _device.update { it.copy(
            brightness = intensity
        ) }
        // Same cache pattern as setIntensity; e.g. 0.999 gives led 99.
        val brightness = (intensity * 100).toInt()
        val containsCommand = commandCache.containsCommand(CacheableCommand.BRIGHTNESS)
        commandCache.addCommand(CacheableCommand.BRIGHTNESS, brightness.toString())
        if (!containsCommand) {
            SyncGate.blockFor(3000)
            deviceManager.sendData("led $brightness", true)
        }
        Result.success(Unit)
    }

    override suspend fun setColorTemperature(temperature: Float): Result<Unit> = withContext(ioDispatcher) {
        _device.update { it.copy(
            temperature = temperature
        ) }
        // Same cache pattern; e.g. 0.25 gives ctemp 25.
        val colorTemp = (temperature * 100).toInt()
        val containsCommand = commandCache.containsCommand(CacheableCommand.COLOR_TEMPERATURE)
        commandCache.addCommand(CacheableCommand.COLOR_TEMPERATURE, colorTemp.toString())
        if (!containsCommand) {
            SyncGate.blockFor(3000)
            Log.d("FanLampRepository", "device_set_colorTemp: $colorTemp")
            deviceManager.sendData("ctemp $colorTemp", true)
        }
        Result.success(Unit)
    }

    /**
     * Maps parsed device reports onto the state flow; the empty overrides ignore those reports.
     */
    private fun getResponseAnalyst(): ResponseAnalyst = FanLampResponseAnalyst(object :
        FanLampAnalystCallback {
        override fun onFanSleepModeChange(state: Boolean) {
        }

        override fun onNightLightPowerChange(state: Boolean) {
        }

        override fun onPowerChange(state: Boolean) {
            _device.update { it.copy(
                isPowerOnLamp = state,
            ) }
        }

        override fun onBrightnessChange(value: Int) {
            // A value cached by setBrightness takes precedence: it is sent again and the reported
            // brightness is dropped.
            val cachedBrightness = commandCache.getCommand(CacheableCommand.BRIGHTNESS)
            if (cachedBrightness != null) {
                SyncGate.blockFor(3000)
                deviceManager.sendData("led $cachedBrightness", true)
            } else {
                // Reports use 0..255 while the flow holds 0..1, e.g. 128 gives about 0.502.
                _device.update { it.copy(
                    brightness = value / 255f,
                ) }
            }
        }

        override fun onColorTemperatureChange(value: Int) {
            val cachedColorTemperature =
                commandCache.getCommand(CacheableCommand.COLOR_TEMPERATURE)
            if (cachedColorTemperature != null) {
                SyncGate.blockFor(3000)
                Log.d("FanLampRepository", "device_colorTemp: $cachedColorTemperature")
                deviceManager.sendData("ctemp $cachedColorTemperature", true)
            } else {
                // Inverted on the way in: 0 gives 1.0, 255 gives 0.0, and 51 gives 0.8.
                _device.update { it.copy(
                    temperature = 1f - value / 255f,
                ) }
            }
        }

        override fun onFanCapabilityChange(value: String) {
        }

        override fun onFanPowerChange(state: Boolean) {
            _device.update { it.copy(
                isPowerOnFan = state,
            ) }
        }

        override fun onFanClockwiseChange(mode: Boolean) {
            _device.update { it.copy(isClockwise = mode) }
        }

        override fun onFanRockChange(mode: Boolean) {
            _device.update { it.copy(isRockOn = mode) }
        }

        override fun onFanSpeedChange(speed: Int) {
            // if the fan is off, report its speed as 0
            if (!device.value.isPowerOnFan) {
                _device.update { it.copy(
                    speed = 0,
                ) }
                return
            }
            _device.update { it.copy(
                speed = speed,
            ) }
        }

        override fun onNaturalWindPowerChange(state: Boolean) {
            _device.update { it.copy(isNaturalWinOn = state) }
        }

        override fun onECOWindPowerChange(state: Boolean) {
            _device.update { it.copy(isECOWinOn = state) }
        }

        override fun onUVCPowerChange(state: Boolean) {
        }

        override fun onTurnOnSecondsChange(value: Int) {
        }

        override fun onTurnOffSecondsChange(value: Int) {
        }

        override fun onFanRPMChange(rpm: Int) {
            _device.update { it.copy(rpm = rpm) }
        }

        override fun onMaxSpeedChange(maxSpeed: Int) {
            // Only stored here; onTargetSpeedChange uses it to scale target speed into intensity.
            this@FanLampDeviceRepository.maxSpeed = maxSpeed
        }

        override fun onTargetSpeedChange(targetSpeed: Int) {
            val cachedIntensity = commandCache.getCommand(CacheableCommand.INTENSITY)
            // Same precedence as brightness: a pending setIntensity value is resent instead of
            // applying the reported speed.
            if (cachedIntensity != null) {
                SyncGate.blockFor(3000)
                deviceManager.sendData("fan_on $cachedIntensity", true)
            } else {
                // Skips scaling until a nonzero maximum arrives; e.g. target 3 with max 6 gives
                // intensity 0.5.
                if (maxSpeed == 0) return
                _device.update { it.copy(
                    intensity = targetSpeed / maxSpeed.toFloat(),
                ) }
            }
        }
    })

    @Synchronized
    private fun sync() {
        if (destroyed) return
        // The poll is skipped while SyncGate disallows it, such as after a write's blockFor(3000),
        // but the loop keeps rescheduling.
        if (SyncGate.canSync()) {
            deviceManager.sendData("focMotor-r", true)
        }
        // Cancels any earlier job so only one stays scheduled; when called from the loop it
        // cancels its own job, yet this call still finishes because nothing here suspends.
        stopSync()
        syncJob = CoroutineScope(Dispatchers.IO).launch {
            delay(1000)
            // Holding the same lock as stopSync stops a cancel from slipping in between the
            // isActive check and the next sync call.
            synchronized(this@FanLampDeviceRepository) {
                if (isActive) sync()
            }
        }
    }

    @Synchronized
    private fun stopSync() {
        // Does nothing when no loop was started; otherwise the pending delay is cancelled.
        syncJob?.cancel()
    }
}
