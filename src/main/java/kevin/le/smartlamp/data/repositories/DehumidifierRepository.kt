/*
 * Keeps a dehumidifier's state in a flow built from text status lines, and sends control commands
 * back through the same device manager. The constructor registers a callback whose connection
 * status starts or stops a polling loop, and each incoming data chunk is split into lines and
 * parsed into a new copy of the state. Setters clamp their values and send text commands on the
 * base class's ioDispatcher. Calling destroy stops polling and unregisters the callback.
 */
package kevin.le.smartlamp.data.repositories

import kevin.le.smartlamp.data.models.DehumidifierDeviceData
import kevin.le.smartlamp.data.models.DehumidifierMode
import kevin.le.smartlamp.model.managers.device.DeviceStatus
import kevin.le.smartlamp.model.managers.device.IDeviceCallback
import kevin.le.smartlamp.model.managers.device.IDeviceManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DehumidifierRepository(
    private val deviceMgr: IDeviceManager
) : BaseDeviceRepository<DehumidifierDeviceData>(deviceMgr), IDehumidifierRepository {

    private var syncJob: Job? = null
    private val state = MutableStateFlow(DehumidifierDeviceData())
    override val device: StateFlow<DehumidifierDeviceData> = state

    private val callback = object : IDeviceCallback {
        override fun onStatusChange(status: DeviceStatus) {
            // Any status other than CONNECTED stops polling.
            if (status == DeviceStatus.CONNECTED) startPeriodicSync() else stopPeriodicSync()
        }

        override fun onDataChange(data: String) {
            data.lines().forEach { parse(it) }
        }
    }

    init {
        deviceMgr.addCallback(callback)
    }

    // Polls the device for its full status every 5 seconds while connected.
    private fun startPeriodicSync() {
        // Repeated CONNECTED events reuse the running loop instead of starting a second one.
        if (syncJob != null) return

        // This scope is not tied to the repository, so only stopPeriodicSync cancels the loop.
        syncJob = CoroutineScope(Dispatchers.IO).launch {
            while (isActive) {
                deviceMgr.sendData("dehumidifier-r", true)
                delay(5000)
            }
        }
    }

    private fun stopPeriodicSync() {
        syncJob?.cancel()
        syncJob = null
    }

    // Parses one "key: value" status line into the device state.
    private fun parse(line: String) {
        // With limit 2, later colons stay in the value. For example, "Humidity: 55 %" gives key
        // "Humidity", value "55 %" and number 55. Keys must match exactly, since they are not
        // trimmed.
        val idx = line.split(":", limit = 2)
        if (idx.size != 2) return
        val data = idx[1].trim()
        // The number comes from the first space-separated token and is null when that token is not
        // an integer.
        val number = data.substringBefore(' ').toIntOrNull()

        // Unknown keys reassign the unchanged state.
        state.value = when(idx[0]) {
            "Operating_state" -> state.value.copy(operatingState = data)
            "Child_lock" -> state.value.copy(childLock = data == "1")
            "Mode_value" ->  {
                val modes = DehumidifierMode.entries
                // A missing number selects index 0, the first mode. An out-of-range index keeps
                // the current mode.
                val index = number ?: 0
                state.value.copy(mode = if (index in modes.indices) modes[index] else state.value.mode)
            }

            "Timer_minutes" -> state.value.copy(timerMinutes = number ?: state.value.timerMinutes)
            "Power" -> state.value.copy(isPowerOn = data == "1")
            "Defrosting" -> state.value.copy(defrosting = data == "1")
            "Humidity" -> state.value.copy(humidity = data)
            "Humidity_target" -> state.value.copy(humidityTarget = number ?: state.value.humidityTarget)
            "Environment" -> state.value.copy(temperature = data)
            "Tank_full" -> state.value.copy(tankFull = data == "1")
            else -> state.value
        }
    }

    /**
     * Polling stops before the base cleanup, and the callback is removed last.
     */
    override fun destroy() {
        stopPeriodicSync()
        super.destroy()
        deviceMgr.removeCallback(callback)
    }

    private suspend fun send(command: String): Result<Unit> = withContext(ioDispatcher) {
        deviceMgr.sendData(command, true)
        // When sendData returns, the result is always success. An exception it throws reaches the
        // caller unwrapped.
        Result.success(Unit)
    }

    override suspend fun setPower(on: Boolean): Result<Unit> {
        return send(if (on) "Turn On" else "Turn Off")
    }

    override suspend fun setMode(mode: DehumidifierMode): Result<Unit> {
        // The ordinal is sent, which is the same index that Mode_value is parsed by.
        return send("mode-s:" + mode.ordinal)
    }

    override suspend fun setHumidity(target: Int): Result<Unit> {
        // For example, 90 is sent as 80 and 10 is sent as 30.
        return send("humidity-s:" + target.coerceIn(30, 80))
    }

    override suspend fun setTimer(minutes: Int): Result<Unit> {
        return send("timer-s:" + minutes.coerceIn(0, 540))
    }

}
