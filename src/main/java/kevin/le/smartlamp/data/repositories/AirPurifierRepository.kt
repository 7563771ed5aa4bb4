/*
 * Holds an observable snapshot of an air purifier's state and turns user actions into text
 * commands for the device manager. The callback is registered when the object is built. Incoming
 * text is split into lines, and each "key:value" line is parsed and merged into the state flow by
 * copying the current value. Commands are sent on the base class's ioDispatcher, and destroy
 * unregisters the callback.
 */
package kevin.le.smartlamp.data.repositories

import kevin.le.smartlamp.data.models.AirPurifierDeviceData
import kevin.le.smartlamp.data.models.PurifierMode
import kevin.le.smartlamp.model.managers.device.DeviceStatus
import kevin.le.smartlamp.model.managers.device.IDeviceCallback
import kevin.le.smartlamp.model.managers.device.IDeviceManager
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.withContext

/**
 * Repository implementation for Air Purifier device.
 */
class AirPurifierRepository(private val deviceMgr: IDeviceManager) : BaseDeviceRepository<AirPurifierDeviceData>(deviceMgr),
    IAirPurifierRepository {

    /**
     * The state starts from the default AirPurifierDeviceData until the device reports. Each
     * update replaces the whole value with a copy, so collectors see a new object.
     */
    private val state = MutableStateFlow(AirPurifierDeviceData())
    override val device: StateFlow<AirPurifierDeviceData> = state

    private val callback = object: IDeviceCallback {
        override fun onDataChange(data: String) {
            // One data chunk may hold several lines, and each line is parsed on its own.
            data.lines().forEach { parse(it) }
        }
        override fun onStatusChange(status: DeviceStatus) {
            if (status == DeviceStatus.CONNECTED)
                // Sends "purifier-r" each time the status becomes CONNECTED; replies arrive
                // through onDataChange.
                deviceMgr.sendData("purifier-r", true)
        }
    }

    init {
        deviceMgr.addCallback(callback)
    }

    override fun destroy() {
        super.destroy()
        // Pairs with the addCallback in init.
        deviceMgr.removeCallback(callback)
    }

    private fun parse(line: String) {
        // The limit of 2 keeps any later colons inside the value. Lines without a colon are
        // ignored, and unknown keys fall through the when.
        val parts = line.split(":", limit = 2).takeIf { it.size == 2 } ?: return
        val key = parts[0]
        val valueStr = parts[1].trim()
        // For example, "Wind_level:2 x" yields "2", which selects PurifierMode.entries[2]. A
        // non-numeric value picks index 4, and an out-of-range index keeps the current mode.
        when(key) {
            "Power" -> state.value = state.value.copy(isPowerOn = valueStr == "1" || valueStr.equals("on", ignoreCase = true))
            "Wind_level" -> state.value = state.value.copy(mode = PurifierMode.entries.getOrElse(valueStr.substringBefore(' ').toIntOrNull() ?: 4) {state.value.mode})
            "UV" -> state.value = state.value.copy(uvOn = valueStr == "1")
            "ION" -> state.value = state.value.copy(ionizerOn = valueStr == "1")
            "Water" -> state.value = state.value.copy(hasWater = valueStr == "1" )
            "Environment" -> state.value = state.value.copy(environment = valueStr)
            "Humidity" -> state.value = state.value.copy(humidity = valueStr)
            "PM2.5_input" -> state.value = state.value.copy(pm25UgM3 = valueStr.substringBefore(' ')
                .toFloatOrNull() ?: state.value.pm25UgM3)
            "Air_quality" -> state.value = state.value.copy(airQuality = valueStr.substringBefore(' ')
                .toIntOrNull() ?: state.value.airQuality)
            "Timer_hours" -> state.value = state.value.copy(timerHours = valueStr.substringBefore(' ')
                .toIntOrNull() ?: state.value.timerHours)
            "Humidity_target" -> state.value = state.value.copy(humidityTarget = valueStr.substringBefore(' ')
                .toIntOrNull() ?: state.value.humidityTarget)
        }
    }

    private suspend fun send(cmd: String): Result<Unit> = withContext(ioDispatcher) {
        deviceMgr.sendData(cmd, true)
        // Reports success once sendData returns.
        Result.success(Unit)
    }

    /**
     * The choice comes from the last parsed Power value, not from a live query.
     */
    override suspend fun togglePower(): Result<Unit> =
        send(if (state.value.isPowerOn) "Turn Off" else "Turn On")

    /**
     * The ordinal matches the index that parse reads back from Wind_level.
     */
    override suspend fun setMode(mode: PurifierMode): Result<Unit> =
        send("fanMode-s:${mode.ordinal}")

    /**
     * Hours outside 0, 1, 2, 4 and 8 resend the stored timerHours instead; for example,
     * setTimer(3) sends the current value.
     */
    override suspend fun setTimer(hours: Int): Result<Unit> =
        send("timer-s:${listOf(0,1,2,4,8).takeIf{it.contains(hours)}?.let{hours} ?: state.value.timerHours}")

    /**
     * Targets outside 0, 40, 50, 60 and 100 fall back to the stored humidityTarget in the same
     * way.
     */
    override suspend fun setHumidity(target: Int): Result<Unit> =
        send("humidity-s:${listOf(0,40,50,60,100).takeIf{it.contains(target)}?.let{target} ?: state.value.humidityTarget}")

    override suspend fun setUV(on: Boolean): Result<Unit> =
        send("uv-s:${if (on) 1 else 0}")

    override suspend fun setIonizer(on: Boolean): Result<Unit> =
        send("ion-s:${if (on) 1 else 0}")
}
