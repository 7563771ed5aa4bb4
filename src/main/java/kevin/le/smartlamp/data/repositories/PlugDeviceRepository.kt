/*
 * Keeps a state flow of plug readings and settings current from device responses, and turns user
 * actions into text commands sent through the device manager. Connection status events start or
 * cancel a one-second polling loop that sends "power-r"; on connect a recorded-energy request is
 * also sent. Incoming data goes to the response analyst, whose callbacks parse values and copy
 * them into the device state. Most setting changes first call SyncGate.blockFor for three seconds.
 * Power output writes are cached and resent when the device next reports output. Recorded energy
 * arrives as a begin event, per-slot values and an end event; the pending fields hold it until the
 * end event publishes it.
 */
package kevin.le.smartlamp.data.repositories

import java.util.Locale

import kevin.le.smartlamp.data.models.PlugDeviceData
import kevin.le.smartlamp.model.SyncGate
import kevin.le.smartlamp.model.analyst.PlugAnalystCallback
import kevin.le.smartlamp.model.analyst.PlugResponseAnalyst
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

class PlugDeviceRepository(
    deviceManager: IDeviceManager
) : BaseDeviceRepository<PlugDeviceData>(deviceManager), IPlugDeviceRepository {
    companion object {
        /**
         * Milliseconds between "power-r" polls in sync.
         */
        private const val SYNC_DELAY = 1000L
        /**
         * Milliseconds passed to SyncGate.blockFor before sending a setting change.
         */
        private const val STATUS_CHANGE_LOCK_DURATION = 3000L
        /**
         * Number of recorded-energy slots; valid slot indices run 0 to 47 and every buffer and
         * published list has this size.
         */
        private const val RECORDED_SLOT_COUNT = 48
    }

    private val plugAnalyst: PlugResponseAnalyst
    private val deviceManagerCallback: IDeviceCallback
    private val _device = MutableStateFlow(PlugDeviceData())
    override val device: StateFlow<PlugDeviceData> = _device

    private val commandCache = CommandCache<CacheableCommand>()
    private var syncJob: Job? = null
    /**
     * Staging buffer for one recorded-energy transfer, replaced with zeros at each begin event so
     * values from an earlier transfer cannot carry over.
     */
    private var pendingRecordedEnergyWh = MutableList(RECORDED_SLOT_COUNT) { 0f }
    /**
     * Null before any begin event or when the begin event gave a slot outside 0..47;
     * onRecordedEnergyEnd then publishes an empty history.
     */
    private var pendingCurrentSlot: Int? = null
    private var pendingCompletedSlotCount: ULong = 0u

    enum class CacheableCommand(val command: String) {
        POWER_OUTPUT("led")
    }

    init {
        plugAnalyst = getPlugResponseAnalyst()

        // A CONNECTED status starts polling and requests recorded energy; any other status cancels
        // polling.
        deviceManagerCallback = object: IDeviceCallback {
            override fun onStatusChange(status: DeviceStatus) {
                if (status == DeviceStatus.CONNECTED) {
                    sync()
                    CoroutineScope(Dispatchers.IO).launch {
                        refreshRecordedEnergy()
                    }
                } else {
                    stopSync()
                }
            }

            override fun onDataChange(data: String) {
                plugAnalyst.analysisResponse(data)
            }
        }

        deviceManager.addCallback(deviceManagerCallback)
    }

    override fun destroy() {
        super.destroy()

        // Polling is cancelled and the callback removed so later status or data events no longer
        // reach this repository.
        stopSync()

        deviceManager.removeCallback(deviceManagerCallback)
    }

    override suspend fun togglePower(): Result<Unit> = withContext(ioDispatcher) {
        SyncGate.blockFor(STATUS_CHANGE_LOCK_DURATION)
        deviceManager.sendData("key 80", true)
        Result.success(Unit)
    }

    override suspend fun setFullPowerMode(enabled: Boolean): Result<Unit> = withContext(ioDispatcher) {
        // Matching values send nothing. Local state changes before the send so observers see it at
        // once. The flag is sent inverted: enabled sends "plug-m:0", disabled "plug-m:1".
        if (_device.value.fullPowerMode != enabled) {
            _device.update { it.copy(fullPowerMode = enabled) }

            SyncGate.blockFor(STATUS_CHANGE_LOCK_DURATION)
            deviceManager.sendData("plug-m:${if (enabled) 0 else 1}", true)
        }
        Result.success(Unit)
    }

    override suspend fun setPowerOutput(value: Float): Result<Unit> = withContext(ioDispatcher) {
        _device.update { it.copy(powerOutput = value) }

        // toInt truncates, so 0.509 also becomes 50.
        val value = (value * 100f).toInt()
        // Sends right away only when no power output command is cached; either way the value is
        // cached and sent once the device next reports power output. The fraction is sent as a
        // percentage: 0.5 becomes "led 50".
        if (!commandCache.containsCommand(CacheableCommand.POWER_OUTPUT)) {
            SyncGate.blockFor(STATUS_CHANGE_LOCK_DURATION)
            deviceManager.sendData("led $value", true)
            commandCache.addCommand(CacheableCommand.POWER_OUTPUT, value.toString())
        } else {
            // Overwrites the earlier cached value, so only the latest request is resent.
            commandCache.addCommand(CacheableCommand.POWER_OUTPUT, value.toString())
        }
        Result.success(Unit)
    }

    override suspend fun recalculate(): Result<Unit> = withContext(ioDispatcher) {
        // Unlike the setting changes, this command does not call SyncGate.blockFor.
        deviceManager.sendData("power-i", true)
        Result.success(Unit)
    }

    override suspend fun setMaxCurrent(value: Float): Result<Unit> = withContext(ioDispatcher) {
        // Clamped to 0..16 and formatted with Locale.US so the decimal separator is a dot: 2.5
        // sends "maxcurrent-s:2.500", 20 sends "maxcurrent-s:16.000".
        val value = value.coerceIn(0f, 16f)

        SyncGate.blockFor(STATUS_CHANGE_LOCK_DURATION)
        deviceManager.sendData(String.format(Locale.US, "maxcurrent-s:%.3f", value), true)
        Result.success(Unit)
    }

    override suspend fun setMaxCurrentDuration(milliseconds: Int): Result<Unit> = withContext(ioDispatcher) {
        // Clamped to 0..60000: 75000 sends "maxduration-s:60000", -5 sends "maxduration-s:0".
        val milliseconds = milliseconds.coerceIn(0, 60000)
        SyncGate.blockFor(STATUS_CHANGE_LOCK_DURATION)
        deviceManager.sendData("maxduration-s:${milliseconds}", true)
        Result.success(Unit)
    }

    override suspend fun refreshRecordedEnergy(): Result<Unit> = withContext(ioDispatcher) {
        // The loading flag set here is cleared only by onRecordedEnergyEnd.
        _device.update { it.copy(
            isRecordedEnergyLoading = true
        ) }
        deviceManager.sendData("recorded-r", true)
        Result.success(Unit)
    }

    private fun getPlugResponseAnalyst(): PlugResponseAnalyst {
        return PlugResponseAnalyst(object : PlugAnalystCallback {
            override fun onFrequencyChange(frequency: String) {
                // Like the other text readings, an unparsable value is stored as -1.
                _device.update { it.copy(
                    frequency = extractNumber(frequency)
                ) }
            }

            override fun onCurrentChange(current: String) {
                _device.update { it.copy(
                    current = extractNumber(current)
                ) }
            }

            override fun onVoltageChange(voltage: String) {
                _device.update { it.copy(
                    voltage = extractNumber(voltage)
                ) }
            }

            override fun onWattChange(watt: String) {
                _device.update { it.copy(
                    power = extractNumber(watt)
                ) }
            }

            override fun onEnergyCumulativeChange(energyCumulative: String) {
                _device.update { it.copy(
                    totalUsage = extractNumber(energyCumulative)
                ) }
            }

            override fun onEnergyActiveChange(energyActive: String) {
                _device.update { it.copy(
                    nowUsage = extractNumber(energyActive)
                ) }
            }

            override fun onPowerChange(isOn: Boolean) {
                _device.update { it.copy(
                    isPowerOn = isOn,
                ) }
            }

            override fun onFullPowerModeChange(enabled: Boolean) {
                _device.update { it.copy(
                    fullPowerMode = enabled
                ) }
            }

            override fun onPowerOutputChange(value: Float) {
                // While a command is cached, the reported value is not stored; the cached value is
                // sent again instead.
                val commandValue = commandCache.getCommand(CacheableCommand.POWER_OUTPUT)
                if (commandValue != null) {
                    SyncGate.blockFor(STATUS_CHANGE_LOCK_DURATION)
                    deviceManager.sendData("led $commandValue", true)
                } else {
                    _device.update { it.copy(
                        powerOutput = value
                    ) }
                }
            }

            override fun onMaxCurrentChange(current: Float) {
                // Clamped to the same 0..16 range that setMaxCurrent sends.
                _device.update { it.copy(
                    maxCurrent = current.coerceIn(0f, 16f)
                ) }
            }

            override fun onMaxCurrentDurationChange(milliseconds: Int) {
                _device.update { it.copy(
                    maxCurrentDurationMs = milliseconds
                ) }
            }

            override fun onPowerErrorChange(error: Int) {
                _device.update { it.copy(
                    powerError = error
                ) }
            }

            override fun onRecordedEnergyBegin(currentSlot: Int, completedSlotCount: ULong) {
                pendingRecordedEnergyWh = MutableList(RECORDED_SLOT_COUNT) { 0f }
                // A slot outside 0..47 is stored as null, which makes the end event publish an
                // empty history.
                pendingCurrentSlot = currentSlot.takeIf { it in 0 until RECORDED_SLOT_COUNT }
                pendingCompletedSlotCount = completedSlotCount
                _device.update { it.copy(
                    isRecordedEnergyLoading = true
                ) }
            }

            override fun onRecordedEnergy(slot: Int, energyWh: Float) {
                // Values for out-of-range slots are dropped and negative energy is stored as 0.
                if (slot in pendingRecordedEnergyWh.indices) {
                    pendingRecordedEnergyWh[slot] = energyWh.coerceAtLeast(0f)
                }
            }

            override fun onRecordedEnergyEnd() {
                // With no valid current slot, every slot is published as zero and unavailable.
                val currentSlot = pendingCurrentSlot ?: run {
                    _device.update { it.copy(
                        recordedEnergyWh = List(RECORDED_SLOT_COUNT) { 0f },
                        recordedEnergySlots = (0 until RECORDED_SLOT_COUNT).toList(),
                        recordedEnergyAvailability = List(RECORDED_SLOT_COUNT) { false },
                        isRecordedEnergyLoading = false,
                        hasRecordedEnergy = false
                    ) }
                    return
                }

                // Oldest slot first, ending with the current slot
                val order = (1..RECORDED_SLOT_COUNT)
                    .map { step -> (currentSlot + step) % RECORDED_SLOT_COUNT }
                // Completed slots are capped at 47 and one is added for the current slot. 0
                // completed gives 1 valid slot, 100 gives 48. With currentSlot 5, order is 6, 7,
                // …, 47, 0, …, 5.
                val validDataCount = pendingCompletedSlotCount
                    .coerceAtMost((RECORDED_SLOT_COUNT - 1).toULong())
                    .toInt() + 1

                // Availability marks the last validDataCount positions of the ordered list: with 3
                // valid slots, positions 45, 46 and 47 (the two latest completed slots and the
                // current one) are true.
                _device.update { it.copy(
                    recordedEnergyWh = order.map { pendingRecordedEnergyWh[it] },
                    recordedEnergySlots = order,
                    recordedEnergyAvailability = List(RECORDED_SLOT_COUNT) { index ->
                        index >= RECORDED_SLOT_COUNT - validDataCount
                    },
                    isRecordedEnergyLoading = false,
                    hasRecordedEnergy = true
                ) }
            }
        })
    }

    private fun extractNumber(value: String): Float {
        // Takes the first signed decimal in the text, so "230.5V" gives 230.5 and "-0.2A" gives
        // -0.2; no match gives -1.
        Regex("-?\\d+(\\.\\d+)?").find(value)?.value?.toFloatOrNull()?.let { return it }
        return -1f
    }

    @Synchronized
    private fun sync() {
        // The read request goes out at once, before the next poll is scheduled.
        deviceManager.sendData("power-r")

        // Cancelling the previous job keeps a single polling loop running.
        stopSync()

        syncJob = CoroutineScope(Dispatchers.IO).launch {
            delay(SYNC_DELAY)

            // Each tick calls sync again under the repository lock, which schedules the next tick.
            // The isActive check stops the loop when stopSync cancels the job after its delay has
            // already finished.
            synchronized(this@PlugDeviceRepository) {
                if (isActive) sync()
            }
        }
    }

    @Synchronized
    private fun stopSync() {
        syncJob?.cancel()
    }
}
