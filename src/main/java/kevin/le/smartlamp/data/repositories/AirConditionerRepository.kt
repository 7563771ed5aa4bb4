/*
 * Keeps an air conditioner's state in step with the device and sends its set commands. While the
 * device manager reports a connection, a loop asks for status every 3 s. Each report goes through
 * the response analyst, whose callback writes into the device state flow. Every setter records the
 * value it sends as pending, sends the command and changes the local state at once. The report
 * handlers then drop any report that disagrees with a pending value until a matching report
 * arrives or the entry expires, and temperature alone is resent once if it is still unconfirmed
 * after 4 s.
 */
package kevin.le.smartlamp.data.repositories

import java.util.concurrent.ConcurrentHashMap
import kevin.le.smartlamp.data.models.ACFanSpeed
import kevin.le.smartlamp.data.models.ACMode
import kevin.le.smartlamp.data.models.AirConditionerDeviceData
import kevin.le.smartlamp.model.analyst.AirConditionerAnalystCallback
import kevin.le.smartlamp.model.analyst.AirConditionerResponseAnalyst
import kevin.le.smartlamp.model.analyst.ResponseAnalyst
import kevin.le.smartlamp.model.managers.device.DeviceStatus
import kevin.le.smartlamp.model.managers.device.IDeviceCallback
import kevin.le.smartlamp.model.managers.device.IDeviceManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update

/**
 * AirConditionerRepository — Air Conditioner
 *
 * Protocol:
 * - Status broadcast: received via onDataChange
 * - Poll request: sendData("taiseia-i:") every 3 seconds while connected
 * - Set values: commands are sent with the second sendData argument set to true
 */
class AirConditionerRepository(private val deviceMgr: IDeviceManager
) : BaseDeviceRepository<AirConditionerDeviceData>(deviceMgr),
    IAirConditionerRepository {

    /**
     * Keys of the pending map, one per kind of set command. Readings no command sets, such as
     * ambient and outside temperature, brand and model, have no key, so their reports are applied
     * as they arrive.
     */
    private enum class PendingSetting {
        POWER,
        TEMPERATURE,
        MODE,
        FAN_SPEED,
        SWING_LR,
        SWING_UD,
        CLEAN_MODE,
        SLEEP_MODE,
        SAVING_MODE,
        TURN_ON_TIMER,
        TURN_OFF_TIMER,
    }

    /**
     * Handle of the status poll loop. Null means no loop is running, which is the state startSync
     * checks for and stopSync restores.
     */
    private var syncJob: Job? = null
    /**
     * Handle of the single temperature resend. Each setTemperature replaces it, and it is
     * cancelled once the value is confirmed, on disconnect, or on destroy.
     */
    private var temperatureRetryJob: Job? = null
    /**
     * Holds one expected value per setting. It is written when a command is sent and cleared on a
     * matching report, on disconnect, or 10 s after it was written. A second command for the same
     * setting replaces the first.
     * Setters, the retry coroutine and report handling can touch it at the same time.
     */
    private val pendingValues = ConcurrentHashMap<PendingSetting, String>()

    // ===================== Internal state =====================
    private val _device = MutableStateFlow(
        AirConditionerDeviceData(
            isPowerOn = false,
            setTemperature = 24,
            ambientTemperature = 27,
            outsideTemperature = 27
        )
    )
    /**
     * Read-only view of the state. It holds the defaults above until the first reports replace
     * them, and setters change it before the device confirms.
     */
    override val device: StateFlow<AirConditionerDeviceData>
        get() = _device

    /**
     * Built during construction, after _device and pendingValues, so both already exist when the
     * parser's callback writes to them.
     */
    private val responseAnalyst: ResponseAnalyst = getResponseAnalyst()

    /**
     * Registered in init and removed in destroy. All device traffic reaches the repository through
     * this object.
     */
    private val deviceCallback = object : IDeviceCallback {
        override fun onDataChange(data: String) {
            responseAnalyst.analysisResponse(data)
        }

        // Only CONNECTED starts polling. Any other status stops the loop and drops every pending
        // value and the resend, so after a reconnect the first reports are applied instead of
        // being held against commands whose outcome is unknown.
        override fun onStatusChange(status: DeviceStatus) {
            if (status == DeviceStatus.CONNECTED) {
                println("CONNECTED status")
                // startSync returns early when a loop already exists, so repeated CONNECTED events
                // do not start a second poller.
                startSync()
            } else {
                stopSync()
                pendingValues.clear()
                temperatureRetryJob?.cancel()
                temperatureRetryJob = null
            }
        }
    }

    /**
     * Comes after every field the callback uses, so if the manager calls back at once, the parser,
     * the state flow and the pending map are already set.
     */
    init {
        deviceMgr.addCallback(deviceCallback)
    }

    // ===================== RESPONSE PARSER =====================
    private fun getResponseAnalyst(): ResponseAnalyst {
        val analystCallback = object : AirConditionerAnalystCallback {

            // Boolean readings are turned into the same "1"/"0" strings the setters store, so the
            // pending check compares like with like.
            override fun onPowerChange(isOn: Boolean) {
                if (!shouldApplyDeviceStatus(PendingSetting.POWER, if (isOn) "1" else "0")) return
                _device.update { it.copy(isPowerOn = isOn) }
            }

            // No command sets this reading, so it skips the pending check.
            override fun onEnvironmentChange(temperature: Int) {
                _device.update { it.copy(ambientTemperature = temperature) }
            }

            override fun onOutsideChange(outside: Int) {
                _device.update { it.copy(outsideTemperature = outside) }
            }

            override fun onOpmodeChange(op_mode: String) {
                println("OP mode <------ " + op_mode)
                val normalized = op_mode.trim()
                // The check runs on the trimmed raw code before mapping, so a report of " 3 "
                // matches a pending "3". While a mode is pending, a code outside 0–4 is dropped
                // like any other mismatch.
                if (!shouldApplyDeviceStatus(PendingSetting.MODE, normalized)) return
                // Mode values: 0:Cool, 1:Dry, 2:Fan, 3:Auto, 4:Heat
                val mode = when (normalized) {
                    "0" -> ACMode.COOL
                    "1" -> ACMode.DRY
                    "2" -> ACMode.FAN
                    "3" -> ACMode.AUTO
                    "4" -> ACMode.HEAT
                    else -> _device.value.mode
                }
                // With nothing pending, an unknown code maps to the current mode, so this update
                // leaves the mode as it was; for example, a report of "9" keeps COOL.
                _device.update { it.copy(mode = mode) }
            }

            override fun onTemperatureChange(temperature: Int) {
                // Compared as a decimal string, the same form setTemperature stores. A match here
                // also cancels the resend inside shouldApplyDeviceStatus.
                if (!shouldApplyDeviceStatus(PendingSetting.TEMPERATURE, temperature.toString())) return
                _device.update { it.copy(setTemperature = temperature) }
            }

            override fun onWindlevelChange(windLevel: String) {
                println("wind level <------ " + windLevel)
                val normalized = windLevel.trim()
                // Same handling as mode: the check uses the trimmed code, and an unknown code with
                // nothing pending keeps the current speed.
                if (!shouldApplyDeviceStatus(PendingSetting.FAN_SPEED, normalized)) return
                // Wind level values: 0:Auto, 1:Low, 2:Mid, 3:High
                val speed = when (normalized) {
                    "0" -> ACFanSpeed.AUTO
                    "1" -> ACFanSpeed.LOW
                    "2" -> ACFanSpeed.MID
                    "3" -> ACFanSpeed.HIGH
                    else -> _device.value.fanSpeed
                }
                _device.update { it.copy(fanSpeed = speed) }
            }

            override fun onLRwindChange(lrwind: Boolean) {
                if (!shouldApplyDeviceStatus(PendingSetting.SWING_LR, if (lrwind) "1" else "0")) return
                _device.update { it.copy(swingLR = lrwind) }
            }

            override fun onUDwindChange(udwind: Boolean) {
                if (!shouldApplyDeviceStatus(PendingSetting.SWING_UD, if (udwind) "1" else "0")) return
                _device.update { it.copy(swingUD = udwind) }
            }

            override fun onSleepmodeChange(sleepmode: Boolean) {
                if (!shouldApplyDeviceStatus(PendingSetting.SLEEP_MODE, if (sleepmode) "1" else "0")) return
                _device.update { it.copy(sleepMode = sleepmode) }
            }

            override fun onCleanmodeChange(cleanmode: Boolean) {
                if (!shouldApplyDeviceStatus(PendingSetting.CLEAN_MODE, if (cleanmode) "1" else "0")) return
                _device.update { it.copy(cleanMode = cleanmode) }
            }

            override fun onSavingmodeChange(savingmode: Boolean) {
                if (!shouldApplyDeviceStatus(PendingSetting.SAVING_MODE, if (savingmode) "1" else "0")) return
                _device.update { it.copy(savingMode = savingmode) }
            }

            override fun onTurnOnTimerChange(turnontimer: Int) {
                println("Turn On<------ " + turnontimer)
                // Timers are compared as decimal minutes. After setTurnOnTimer(90) the pending
                // value is "90", and only a report of 90 is applied and clears it.
                if (!shouldApplyDeviceStatus(PendingSetting.TURN_ON_TIMER, turnontimer.toString())) return
                _device.update { it.copy(turnOnTimer = turnontimer) }
            }

            override fun onTurnOffTimerChange(turnofftimer: Int) {
                println("Turn Off<------ " + turnofftimer)
                if (!shouldApplyDeviceStatus(PendingSetting.TURN_OFF_TIMER, turnofftimer.toString())) return
                _device.update { it.copy(turnOffTimer = turnofftimer) }
            }

            // Brand and model are never set by a command, so they are stored exactly as reported.
            override fun onBrandChange(brand: String) {
                println("Brand<----- " + brand)
                _device.update { it.copy(brandName = brand) }
            }

            override fun onModelChange(model: String) {
                _device.update { it.copy(modelName = model) }
            }

            fun onBrightnessChange(value: Int) {}

            fun onColorTemperatureChange(value: Int) {}

            fun onNightLightPowerChange(isOn: Boolean) {}

            fun onTurnOffSecondsChange(value: Int) {}

            fun onTurnOnSecondsChange(value: Int) {}
        }
        // The returned analyst holds the callback, and onDataChange passes every raw string to it.
        return AirConditionerResponseAnalyst(analystCallback)
    }

    private fun sync() {
        deviceManager.sendData("taiseia-i:", true)
        stopSync()
        syncJob = CoroutineScope(Dispatchers.IO).launch {
            delay(3000)
            sync()
        }
    }

    private fun stopSync() {
        syncJob?.cancel()
        syncJob = null
    }

    /**
     * Sends a status request at once and then every 3 s. The loop ends when stopSync cancels the
     * job: delay throws on cancellation and isActive turns false.
     */
    private fun startSync() {
        if (syncJob != null) return
        syncJob = CoroutineScope(Dispatchers.IO).launch {
            while (isActive) {
                deviceManager.sendData("taiseia-i:", true)
                delay(3000)
            }
        }
    }

    private fun markPending(setting: PendingSetting, value: String) {
        pendingValues[setting] = value
        // A device that refuses or adjusts the value never reports it back, so its reports are
        // applied again after 10 s, past the temperature resend at 4 s and the poll after it. A
        // newer different value for the setting is kept; an equal one expires with this one.
        CoroutineScope(ioDispatcher).launch {
            delay(10_000)
            pendingValues.remove(setting, value)
        }
    }

    /**
     * Filters device reports while a set command is awaiting confirmation. If nothing is pending
     * for the setting, every report is applied. If a value is pending, only a report equal to it
     * is applied, and that report also clears the pending value. Any other report within 10 s of
     * the command is dropped, so an older status broadcast cannot undo the value just set locally.
     * Example: after setTemperature(26), a report of 24 is ignored and a later report of 26 is
     * applied.
     */
    private fun shouldApplyDeviceStatus(setting: PendingSetting, value: String): Boolean {
        // A missing key means no command is waiting for confirmation, so the report is applied.
        val pending = pendingValues[setting] ?: return true
        // The conditional remove clears the entry only if it still holds this value. If a setter
        // replaced it between the read and the remove, the remove fails, matched is false, and the
        // report is dropped against the newer value.
        val matched = pending == value && pendingValues.remove(setting, value)
        // Once the device reports the requested temperature, the resend is no longer needed.
        if (matched && setting == PendingSetting.TEMPERATURE) {
            temperatureRetryJob?.cancel()
            temperatureRetryJob = null
        }
        return matched
    }

    private fun scheduleTemperatureRetry(temperature: Int) {
        // Keeps at most one resend: a new request cancels the previous one before scheduling its
        // own.
        temperatureRetryJob?.cancel()
        val requestedValue = temperature.toString()
        temperatureRetryJob = CoroutineScope(ioDispatcher).launch {
            delay(4_000)
            // Resends only if the same value is still pending. A value confirmed, expired, cleared
            // on disconnect or replaced within 4 s sends nothing. The resend does not call
            // markPending, so the original 10 s expiry still applies.
            if (pendingValues[PendingSetting.TEMPERATURE] == requestedValue) {
                println("RETRY Temperature: $temperature")
                deviceMgr.sendData("tempset-s:$temperature", true)
            }
        }
    }

    /**
     * Stops the poll loop and the resend, then unregisters the callback so later reports no longer
     * reach the parser.
     */
    override fun destroy() {
        super.destroy()
        stopSync()
        temperatureRetryJob?.cancel()
        temperatureRetryJob = null
        deviceMgr.removeCallback(deviceCallback)
    }
    // ===================== INTERFACE IMPLEMENT =====================

    override suspend fun togglePower(): Result<Unit> = withContext(ioDispatcher) {
        // The command is chosen from the local state, not from the device. For example, when the
        // state shows off, "Turn On" is sent, the pending value becomes "1" and isPowerOn becomes
        // true; a late broadcast still saying 0 is then dropped.
        val command = if (!_device.value.isPowerOn) "Turn On" else "Turn Off"
        val pendingValue = if (command == "Turn On") "1" else "0"
        // The pending value is written before the command goes out, so a fast reply already finds
        // the value it must match and clears it. Written afterwards, such a reply would be applied
        // but leave the entry behind, dropping other reports for 10 s.
        markPending(PendingSetting.POWER, pendingValue)
        deviceMgr.sendData(command, true)
        // Update local state immediately
        _device.update { it.copy(isPowerOn = command == "Turn On") }
        // Returns success as soon as sending returns. Whether the device accepted the command
        // shows only in later reports.
        Result.success(Unit)
    }

    override suspend fun setMode(mode: ACMode): Result<Unit> = withContext(ioDispatcher) {
        // These codes mirror the mapping in onOpmodeChange, so the pending string equals the code
        // the device reports back.
        val modeValue = when (mode) {
            ACMode.COOL -> "0"
            ACMode.DRY -> "1"
            ACMode.FAN -> "2"
            ACMode.AUTO -> "3"
            ACMode.HEAT -> "4"
        }
        val command = "opmode-s:$modeValue"
        markPending(PendingSetting.MODE, modeValue)
        deviceMgr.sendData(command, true)

        // Update local state
        _device.update { it.copy(mode = mode) }
        Result.success(Unit)
    }

    override suspend fun setFanSpeed(speed: ACFanSpeed): Result<Unit> = withContext(ioDispatcher) {
        // Command: windLevel-s:[number]
        // Wind level values: 0:Auto, 1:Low, 2:Mid, 3:High
        val speedValue = when (speed) {
            // Same codes as onWindlevelChange, for the same reason.
            ACFanSpeed.AUTO -> "0"
            ACFanSpeed.LOW -> "1"
            ACFanSpeed.MID -> "2"
            ACFanSpeed.HIGH -> "3"
        }
        val command = "windLevel-s:$speedValue"
        markPending(PendingSetting.FAN_SPEED, speedValue)
        deviceMgr.sendData(command, true)

        // Update local state
        _device.update { it.copy(fanSpeed = speed) }
        Result.success(Unit)
    }

    override suspend fun setTemperature(temp: Int): Result<Unit> = withContext(ioDispatcher) {
        // Command: tempset-s:[number]
        val safeTemp = temp.coerceIn(16, 32)
        // Values outside 16–32 are clamped, so a request of 40 becomes 32. The pending value, the
        // command, the resend and the local state all use 32, so a report of 32 confirms it.
        val valueStr = safeTemp.toString()
        val command = "tempset-s:$valueStr"
        markPending(PendingSetting.TEMPERATURE, valueStr)
        deviceMgr.sendData(command, true)
        // Scheduled after the send. The resend fires at 4 s, before the pending entry expires at
        // 10 s.
        scheduleTemperatureRetry(safeTemp)

        // Update local state
        _device.update { it.copy(setTemperature = safeTemp) }
        Result.success(Unit)
    }

    override suspend fun toggleSwingLR(enabled: Boolean): Result<Unit> = withContext(ioDispatcher) {
        // Command: windLR-s:[number] (0:off, 1:on)
        val command = "windLR-s:${if (enabled) "1" else "0"}"
        // On/off switches follow the same order as the other setters: mark pending, send, then
        // update local state.
        markPending(PendingSetting.SWING_LR, if (enabled) "1" else "0")
        deviceMgr.sendData(command, true)

        // Update local state
        _device.update { it.copy(swingLR = enabled) }
        Result.success(Unit)
    }

    override suspend fun toggleSwingUD(enabled: Boolean): Result<Unit> = withContext(ioDispatcher) {
        // Command: windUD-s:[number] (0:off, 1:on)
        val command = "windUD-s:${if (enabled) "1" else "0"}"
        markPending(PendingSetting.SWING_UD, if (enabled) "1" else "0")
        deviceMgr.sendData(command, true)

        // Update local state
        _device.update { it.copy(swingUD = enabled) }
        Result.success(Unit)
    }

    override suspend fun toggleCleanMode(enabled: Boolean): Result<Unit> =
        withContext(ioDispatcher) {
            // Command: cleanset-s:[number] (0:off, 1:on)
            val command = "cleanset-s:${if (enabled) "1" else "0"}"
            markPending(PendingSetting.CLEAN_MODE, if (enabled) "1" else "0")
            deviceMgr.sendData(command, true)

            // Update local state
            _device.update { it.copy(cleanMode = enabled) }
            Result.success(Unit)
        }

    override suspend fun toggleSleepMode(enabled: Boolean): Result<Unit> =
        withContext(ioDispatcher) {
            // Command: sleepset-s:[number] (0:off, 1:on)
            val command = "sleepset-s:${if (enabled) "1" else "0"}"
            markPending(PendingSetting.SLEEP_MODE, if (enabled) "1" else "0")
            deviceMgr.sendData(command, true)

            // Update local state
            _device.update { it.copy(sleepMode = enabled) }
            Result.success(Unit)
        }

    override suspend fun toggleSavingMode(enabled: Boolean): Result<Unit> =
        withContext(ioDispatcher) {
            // Command: savingset-s:[number] (0:off, 1:on)
            val command = "savingset-s:${if (enabled) "1" else "0"}"
            markPending(PendingSetting.SAVING_MODE, if (enabled) "1" else "0")
            deviceMgr.sendData(command, true)

            // Update local state
            _device.update { it.copy(savingMode = enabled) }
            Result.success(Unit)
        }

    override suspend fun setTurnOnTimer(minutes: Int): Result<Unit> = withContext(ioDispatcher) {
        // Command: timeOn-s:[minutes]
        val command = "timeOn-s:$minutes"
        // Minutes are sent as given, with no range applied, and the pending value is their decimal
        // string.
        markPending(PendingSetting.TURN_ON_TIMER, minutes.toString())
        deviceMgr.sendData(command, true)

        _device.update { it.copy(turnOnTimer = minutes) }
        Result.success(Unit)
    }

    override suspend fun setTurnOffTimer(minutes: Int): Result<Unit> = withContext(ioDispatcher) {
        // Command: timeOff-s:[minutes]
        val command = "timeOff-s:$minutes"
        // Same pattern as the turn-on timer: a report of any other minute count is dropped until
        // the matching one arrives or 10 s pass.
        markPending(PendingSetting.TURN_OFF_TIMER, minutes.toString())
        deviceMgr.sendData(command, true)

        _device.update { it.copy(turnOffTimer = minutes) }
        Result.success(Unit)
    }
}
