/*
 * Keeps one observable lamp state and turns user actions into text commands sent through the
 * device manager, while parsing the lamp's text replies back into that state. Setters update the
 * state at once, record the value in a command cache keyed by command type, then send. Replies
 * from the four analysts are checked against that cache: a matching reply clears the entry, and a
 * mismatched one triggers a resend instead of overwriting the state. Each command send is preceded
 * by SyncGate.blockFor, and the periodic "connected" query is sent only while SyncGate.canSync
 * allows. destroy stops polling, cancels a pending color send and unregisters the callback.
 */
package kevin.le.smartlamp.data.repositories

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb

import kevin.le.smartlamp.data.models.LightDeviceData
import kevin.le.smartlamp.model.SyncGate
import kevin.le.smartlamp.model.analyst.HSAnalyst
import kevin.le.smartlamp.model.analyst.HSAnalystCallback
import kevin.le.smartlamp.model.analyst.LampAnalystCallback
import kevin.le.smartlamp.model.analyst.LampResponseAnalyst
import kevin.le.smartlamp.model.analyst.RGBAnalyst
import kevin.le.smartlamp.model.analyst.RGBAnalystCallback
import kevin.le.smartlamp.model.analyst.ResponseAnalyst
import kevin.le.smartlamp.model.cache.CommandCache
import kevin.le.smartlamp.model.managers.device.DeviceStatus
import kevin.le.smartlamp.model.managers.device.IDeviceCallback
import kevin.le.smartlamp.model.managers.device.IDeviceManager
import kevin.le.smartlamp.utils.toHex

import kotlin.math.abs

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
 * 智能落地灯设备仓库实现
 */
class LightDeviceRepository(
    deviceManager: IDeviceManager
) : BaseDeviceRepository<LightDeviceData>(deviceManager), ILightDeviceRepository {
    
    /**
     * Levels go out as integers 0..LEVEL_MAX_INT and hue/saturation as 0..HS_MAX_INT, while the
     * state holds fractions 0..1. COMMAND_RESPONSE_TOLERANCE is compared against those fractions,
     * so 0.03 equals 3 brightness steps.
     */
    private companion object {
        // 命令缓存配置
        @Deprecated("Use Timeout Interval constant in cache class")
        const val COMMAND_CACHE_TIMEOUT_MS = 500L // 命令缓存超时时间 500ms
        
        // RGB 发送防抖延迟
        @Deprecated("Use extractInt in RGBAnalyst")
        const val COMMAND_SEND_DELAY_MS = 350L
        // 灯状态轮询
        @Deprecated("Polling interval for connected state sync")
        const val CONNECTED_SYNC_INTERVAL_MS = 1500L
        
        // RGB 协议常量
        @Deprecated("Hue max value in HS color model")
        const val HS_MAX = 254f // HS 最大值
        @Deprecated("Hue max int value for command sending")
        const val HS_MAX_INT = 254 // HS 整数最大值
        @Deprecated("Move to ILampController and UI Control Scripts")
        const val LEVEL_MAX = 100f // 亮度最大值
        @Deprecated("Move to ILampController and UI Control Scripts")
        const val LEVEL_MAX_INT = 100 // 亮度整数最大值
        // 亮度比较容差，用于匹配查询反馈
        @Deprecated("Use Tolerance constant in cache class")
        const val COMMAND_RESPONSE_TOLERANCE = 0.03f // 3%亮度差异容差
    }
    
    /**
     * 可缓存的命令类型枚举
     */
    enum class CacheableCommand(val command: String) {
        /**
         * The command strings double as wire prefixes: brightness and temperature are followed by
         * a space and the value ("led 50"), while RGB_COLOR already ends in a colon and the values
         * are appended directly.
         */
        BRIGHTNESS("led"),
        COLOR_TEMPERATURE("ctemp"),
        RGB_COLOR("setHScolor:");
    }

    /**
     * Initial state before any reply arrives: everything off, zero levels and black, so the UI
     * shows these values until the analysts report real ones.
     */
    private val _device = MutableStateFlow(
        LightDeviceData(
            isPowerOn = false,
            isNightLightOn = false,
            isSentryModeEnabled = false,
            intensity = 0f,
            temperature = 0f,
            color = Color.Black
        )
    )

    /**
     * Exposed read-only; every write goes through _device.update so concurrent callbacks and
     * setters do not lose each other's fields.
     */
    override val device: StateFlow<LightDeviceData>
        get() = _device

    /**
     * 通用命令缓存管理器
     */
    private val commandCache = CommandCache<CacheableCommand>(COMMAND_CACHE_TIMEOUT_MS)
    /**
     * Holds the single pending debounced color send; setColor cancels it before replacing it, so
     * at most one color send is waiting at a time.
     */
    internal var rgbSendJob: Job? = null
    /**
     * Non-null only while the polling loop runs; startConnectedSync checks it to avoid starting a
     * second loop.
     */
    private var syncJob: Job? = null
    /**
     * These are built while the object is constructed, and their callbacks capture _device and
     * commandCache, which must therefore be declared above them.
     */
    private val responseAnalyst = getResponseAnalyst()
    private val lampAnalyst = getLampAnalyst()
    private val rgbAnalyst = getRGBAnalyst()
    private val hsAnalyst = getHSAnalyst()

    /**
     * Registered in init, so it can fire from the device manager as soon as construction finishes.
     */
    private val deviceManagerCallback = object : IDeviceCallback {
        override fun onStatusChange(status: DeviceStatus) {
            when (status) {
                // Queries once immediately, then starts the repeating loop; any other status stops
                // the loop, so polling only runs while connected.
                DeviceStatus.CONNECTED -> {
                    syncConnectedState()
                    startConnectedSync()
                }
                else -> stopConnectedSync()
            }
        }

        // Every raw reply is handed to all four analysts in turn; each one reads whatever parts of
        // the string it recognises and reports them through its own callback.
        override fun onDataChange(data: String) {
            // TODO: Think about put ill structured data to other analyst to reflect new state change
            responseAnalyst.analysisResponse(data)
            lampAnalyst.analysisResponse(data)
            rgbAnalyst.analysisResponse(data)
            hsAnalyst.analysisResponse(data) // TODO: Must upgrade logic if HSColorPicker implemented, currently just a HS to RGB translation and RGB to RGB
        }
    }

    /**
     * Runs after all property initializers above, so the callback and its analysts exist before
     * any data can arrive.
     */
    init {
        deviceManager.addCallback(deviceManagerCallback)
    }

    /**
     * Reports success as soon as the query is attempted; the state changes later, only when a
     * reply reaches the analysts.
     */
    override suspend fun syncDeviceState(): Result<Unit> = withContext(ioDispatcher) {
        syncConnectedState()
        Result.success(Unit)
    }

    override suspend fun togglePower(): Result<Unit> = withContext(ioDispatcher) {
        // The toggle does not change local state; the new power value arrives later through
        // LampAnalystCallback.onPowerChange.
        SyncGate.blockFor(3000L)
        deviceManager.sendData("key 80", true)
        Result.success(Unit)
    }

    override suspend fun toggleNightLightPower(): Result<Unit> = withContext(ioDispatcher) {
        SyncGate.blockFor(3000L)
        deviceManager.sendData("key 06", true)
        Result.success(Unit)
    }
    
    override suspend fun toggleSentryMode(): Result<Unit> = withContext(ioDispatcher) {
        SyncGate.blockFor(3000L)
        deviceManager.sendData("key 04", true)
        Result.success(Unit)
    }
    
    /**
     * Meant for continuous slider moves: only the first value is sent while a brightness entry is
     * cached, and later values just replace the cached one. Example: intensity 0.5 gives level 50
     * and sends "led 50".
     */
    override suspend fun setIntensity(intensity: Float): Result<Unit> = withContext(ioDispatcher) {
        // 直接操作状态流
        _device.update { it.copy(intensity = intensity) }
        
        // 发送命令到设备
        val level = (intensity * LEVEL_MAX).toInt()
        // Checked before addCommand because addCommand makes the entry present; reading it
        // afterwards would always report an existing command.
        val hadExistingCommand = commandCache.containsCommand(CacheableCommand.BRIGHTNESS)
        commandCache.addCommand(CacheableCommand.BRIGHTNESS, level.toString())
        
        // 只有在没有缓存命令时才发送新命令
        if (!hadExistingCommand) {
            SyncGate.blockFor(3000L)
            deviceManager.sendData("${CacheableCommand.BRIGHTNESS.command} $level", true)
        }
        Result.success(Unit)
    }

    /**
     * Final value of a drag: always sends, even with a cached entry, so the lamp ends on this
     * level. The cache is updated first so the reply can be matched against it.
     */
    override suspend fun commitIntensity(intensity: Float): Result<Unit> = withContext(ioDispatcher) {
        // 直接操作状态流
        _device.update { it.copy(intensity = intensity) }
        
        val level = (intensity * LEVEL_MAX).toInt().coerceIn(0, LEVEL_MAX_INT) // 调整为整数
        commandCache.addCommand(CacheableCommand.BRIGHTNESS, level.toString())

        SyncGate.blockFor(3000L)
        deviceManager.sendData("${CacheableCommand.BRIGHTNESS.command} $level", true)
        Result.success(Unit)
    }

    /**
     * Same pattern as setIntensity: the first value is sent, later ones only update the cache
     * until a reply clears it or triggers a resend of the newest value.
     */
    override suspend fun setColorTemperature(temperature: Float): Result<Unit> = withContext(ioDispatcher) {
        // 直接操作状态流
        _device.update { it.copy(temperature = temperature) }

        val temp = (temperature * LEVEL_MAX).toInt().coerceIn(0, LEVEL_MAX_INT) // 调整为整数
        val hadExistingCommand = commandCache.containsCommand(CacheableCommand.COLOR_TEMPERATURE)
        commandCache.addCommand(CacheableCommand.COLOR_TEMPERATURE, temp.toString())

        if (hadExistingCommand) return@withContext Result.success(Unit)

        SyncGate.blockFor(3000L)
        deviceManager.sendData("${CacheableCommand.COLOR_TEMPERATURE.command} $temp", true)
        Result.success(Unit)
    }

    override suspend fun commitColorTemperature(temperature: Float): Result<Unit> = withContext(ioDispatcher) {
        // 直接操作状态流
        _device.update { it.copy(temperature = temperature) }
        
        val temp = (temperature * LEVEL_MAX).toInt().coerceIn(0, LEVEL_MAX_INT) // 调整为整数
        commandCache.addCommand(CacheableCommand.COLOR_TEMPERATURE, temp.toString())

        SyncGate.blockFor(3000L)
        deviceManager.sendData("${CacheableCommand.COLOR_TEMPERATURE.command} $temp", true)
        Result.success(Unit)
    }

    /**
     * Example: pure green gives HSV (120, 1, 1), so hue = 120/360*254 = 84, sat = 254, lev = 100,
     * and after the debounce "setHScolor: 84 254 100" is sent.
     */
    override suspend fun setColor(color: Color): Result<Unit> = withContext(ioDispatcher) {
        SyncGate.blockFor(3000L)

        // 计算 HS 值
        val r = color.red * 255
        val g = color.green * 255
        val b = color.blue * 255
        
        val hsv = FloatArray(3)
        android.graphics.Color.colorToHSV(color.toArgb(), hsv)

        // Hue is scaled from degrees 0..360 to 0..254; saturation from 0..1 to 0..254; value from
        // 0..1 to 0..100.
        val hue = (hsv[0] / 360f * HS_MAX).toInt().coerceIn(0, HS_MAX_INT)
        val sat = (hsv[1] * HS_MAX).toInt().coerceIn(0, HS_MAX_INT)
        val lev = (hsv[2] * LEVEL_MAX).toInt().coerceIn(0, LEVEL_MAX_INT)

        // UI must update without waiting for lamp's response, otherwise UI feels laggy due to SyncGate blockade.
        _device.update {
            // Brightness is fixed at 1 for the displayed color, so Color(0.5, 0, 0) shows as full
            // red while lev 50 is still sent to the lamp.
            it.copy(color = Color.hsv(hsv[0], hsv[1], 1f))
        }

        // Each field is padded to width 3, so hue 5 gives "  5" and the command keeps a fixed
        // layout.
        val hexCode = String.format("%3d %3d %3d", hue, sat, lev)
        commandCache.addCommand(CacheableCommand.RGB_COLOR, hexCode)

        // Cancel the pending send so that only the latest color is sent after the debounce delay.
        rgbSendJob?.cancel()
        // Each call cancels the previous job, so rapid calls within COMMAND_SEND_DELAY_MS send
        // only the last color. The job runs in its own scope, not the caller's, so only destroy or
        // a newer setColor cancels it.
        rgbSendJob = CoroutineScope(Dispatchers.IO).launch {
            delay(COMMAND_SEND_DELAY_MS)
            // Reads the cache rather than the captured value, so the newest stored color is what
            // goes out after the delay.
            val cacheColor = commandCache.peekCommand(CacheableCommand.RGB_COLOR)
                ?: hexCode // 若缓存已被清除，则退回原始 HexCode

            // 发送颜色命令
            SyncGate.blockFor(3000L)
            deviceManager.sendData("${CacheableCommand.RGB_COLOR.command}$cacheColor", true)
        }
        Result.success(Unit)
    }

    /**
     * 设备类型响应分析器
     */
    private fun getResponseAnalyst() = ResponseAnalyst(object: ResponseAnalyst.ResponseAnalystCallback{
        // Blank or whitespace-only type strings are ignored, so the previous model name stays.
        override fun onTypeChange(type: String) {
            val newType = type.trim()
            if (newType.isNotEmpty()) {
                _device.update { it.copy(modelName = newType) }
            }
        }

        override fun onTriacChange(hex: String) {}
        override fun onIrIdChange(value: Int) {}
        override fun onMQTTPublishTopicRetrieved(topic: String) {}
        override fun onMQTTSubscribeTopicRetrieved(topic: String) {}
    })
    
    /**
     * Sends the status query only when the gate allows it, so queries pause for the period set by
     * the blockFor calls made before commands.
     */
    private fun syncConnectedState() {
        if (SyncGate.canSync())
            deviceManager.sendData("connected", true)
    }

    /**
     * The loop waits first, then queries, and rechecks the status every tick, so no query is sent
     * after a disconnect even before stopConnectedSync runs.
     */
    private fun startConnectedSync() {
        if (syncJob != null) return
        syncJob = CoroutineScope(Dispatchers.IO).launch {
            while (isActive) {
                delay(CONNECTED_SYNC_INTERVAL_MS)
                if (deviceManager.getCurrentStatus() == DeviceStatus.CONNECTED) {
                    syncConnectedState()
                }
            }
        }
    }

    /**
     * Clearing the field after cancelling lets a later CONNECTED status start a fresh loop.
     */
    private fun stopConnectedSync() {
        syncJob?.cancel()
        syncJob = null
    }

    private fun getLampAnalyst(): ResponseAnalyst = LampResponseAnalyst(object: LampAnalystCallback {
        override fun onPowerChange(isOn: Boolean) {
            _device.update { it.copy(isPowerOn = isOn) }
        }

        override fun onNightLightPowerChange(isOn: Boolean) {
            _device.update { it.copy(isNightLightOn = isOn) }
        }

        override fun onSentryModeChange(isOn: Boolean) {
            _device.update { it.copy(isSentryModeEnabled = isOn) }
        }

        // Without a cached brightness the reply is trusted as is; with one, the reply must match
        // it within tolerance before it updates the state.
        override fun onBrightnessChange(value: Int) {
            val cachedBrightnessStr = commandCache.peekCommand(CacheableCommand.BRIGHTNESS)
            // The lamp reports 0..255. Example: 128 gives 0.502; a cached "50" gives 0.5, the
            // difference 0.002 is under 0.03, so the entry is cleared and 0.502 is stored.
            val brightness = value / 255f

            if (cachedBrightnessStr != null) {
                val tm = cachedBrightnessStr.toFloatOrNull()?.div(LEVEL_MAX)
                val isTrue = tm != null && abs(brightness - tm) < COMMAND_RESPONSE_TOLERANCE
                if (isTrue) {
                    commandCache.removeCommand(CacheableCommand.BRIGHTNESS)
                    _device.update { it.copy(intensity = brightness) }
                }
                else {
                    // On a mismatch the state keeps its optimistic value and the cached level is
                    // sent again. For example, a reply of 204 (0.8) against a cached "50" resends
                    // "led 50".
                    SyncGate.blockFor(3000L)
                    deviceManager.sendData("${CacheableCommand.BRIGHTNESS.command} $cachedBrightnessStr", true)
                }
            }
            else {
                _device.update { it.copy(intensity = brightness) }
            }
        }

        override fun onColorTemperatureChange(value: Int) {
            val cachedTempStr = commandCache.peekCommand(CacheableCommand.COLOR_TEMPERATURE)
            // The reported scale is inverted: 0 maps to temperature 1.0 and 255 to 0.0, so a
            // cached "100" matches a reply of 0.
            val temp = 1 - value / 255f

            if (cachedTempStr != null) {
                val tm = cachedTempStr.toFloatOrNull()?.div(LEVEL_MAX)
                val isTrue = tm != null && abs(temp - tm) < COMMAND_RESPONSE_TOLERANCE
                if (isTrue)
                {
                    commandCache.removeCommand(CacheableCommand.COLOR_TEMPERATURE)
                    _device.update { it.copy(temperature = temp) }
                }
                else {
                    SyncGate.blockFor(3000L)
                    deviceManager.sendData("${CacheableCommand.COLOR_TEMPERATURE.command} $cachedTempStr", true)
                }
            }
            else {
                _device.update { it.copy(temperature = temp) }
            }
        }

        override fun onTurnOffSecondsChange(value: Int) {}
        override fun onTurnOnSecondsChange(value: Int) {}
    })

    private fun getRGBAnalyst() = RGBAnalyst(object: RGBAnalystCallback {
        // r, g and b go straight into Color(r, g, b), which expects 0..1 components.
        override fun onColorReceived(r: Float, g: Float, b: Float) {
            // Ignore responses while an RGB command is still pending.
            if (commandCache.containsCommand(CacheableCommand.RGB_COLOR)) return

            val newColor = Color(r, g, b)
            val currentColor = _device.value.color
            // Comparing hex strings skips updates that differ only below hex precision, so
            // repeated identical replies emit no new state.
            if (newColor.toHex() != currentColor.toHex()) {
                _device.update { it.copy(color = newColor) }
            }
        }
    })
    

    private fun getHSAnalyst() = HSAnalyst(object: HSAnalystCallback {
        override fun onHSColorReceived(hue: Float, saturation: Float, level: Float) {
            if (commandCache.containsCommand(CacheableCommand.RGB_COLOR)) return // HS also from same command, Must return here.

            // Hue is treated as a 0..1 fraction and scaled to degrees, and brightness is fixed at
            // 1 to match how setColor displays colors.
            val newColor = Color.hsv(
                hue = hue * 360f,
                saturation = saturation,
                value = 1f
            )

            val currentColor = _device.value.color
            if (newColor.toHex() != currentColor.toHex()) {
                _device.update { it.copy(color = newColor) }
            }
        }
    })

    /**
     * Calls super first, then stops local work; after removeCallback no further replies reach the
     * analysts.
     */
    override fun destroy() {
        super.destroy()
        stopConnectedSync()
        rgbSendJob?.cancel()
        rgbSendJob = null
        deviceManager.removeCallback(deviceManagerCallback)
    }
}
