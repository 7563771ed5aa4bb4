/*
 * Mirrors a PDLC glass device as an observable state flow that is kept in sync with a device
 * manager. Incoming data lines are parsed into the state by a registered callback, and a
 * background loop requests a fresh status once a second while connected. The setters update the
 * state at once and then send a command. Setting transparency or power opens a three-second window
 * in which incoming PDLC reports are dropped. destroy must be called to stop the loop and
 * unregister the callback.
 */
package kevin.le.smartlamp.data.repositories

import kevin.le.smartlamp.data.models.PdlcDeviceData
import kevin.le.smartlamp.model.managers.device.DeviceStatus
import kevin.le.smartlamp.model.managers.device.IDeviceCallback
import kevin.le.smartlamp.model.managers.device.IDeviceManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class PdlcRepository(
    deviceManager: IDeviceManager
) : BaseDeviceRepository<PdlcDeviceData>(deviceManager), IPdlcRepository {

    private val state = MutableStateFlow(PdlcDeviceData())
    override val device: StateFlow<PdlcDeviceData> = state

    private val pollingScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * Written by both the callback and the polling coroutine. It flips after each poll, so
     * requests alternate between the two status kinds.
     */
    private var nextStatusIsEspNow = false

    // PDLC status reports received before this time are ignored so local changes are not overwritten
    @Volatile
    private var ignorePdlcStatusUntil = 0L

    private val callback = object : IDeviceCallback {
        override fun onStatusChange(status: DeviceStatus) {
            if (status == DeviceStatus.CONNECTED) {
                // The PDLC status is requested right away on connect, so the flag makes the first
                // poll ask for the ESP-NOW status.
                nextStatusIsEspNow = true
                deviceManager.sendData("pdlc:status")
            }
        }

        override fun onDataChange(data: String) {
            // One data chunk may carry several lines. Every line goes to both parsers, and each
            // parser ignores lines without its own prefix.
            data.lines().forEach {
                parseStatus(it)
                parseEspnowStatus(it)
            }
        }
    }

    init {
        deviceManager.addCallback(callback)
        // Polls alternately for the ESP-NOW and the PDLC status while connected
        pollingScope.launch {
            while (isActive) {
                // The delay comes first, so the first poll happens a second after start. While
                // disconnected, nothing is sent and the flag keeps its value.
                delay(1000)
                if (deviceManager.getCurrentStatus() == DeviceStatus.CONNECTED) {
                    val cmd = if (nextStatusIsEspNow) "espnow:status" else "pdlc:status"
                    deviceManager.sendData(cmd)
                    nextStatusIsEspNow = !nextStatusIsEspNow
                }
            }
        }
    }

    override fun destroy() {
        pollingScope.cancel()
        deviceManager.removeCallback(callback)
        super.destroy()
    }

    private fun parseStatus(raw: String) {
        if (!raw.startsWith("pdlc:status:")) return

        val values = raw
            .removePrefix("pdlc:status:")
            .split(',')
            .mapNotNull {
                it.split(*charArrayOf(), limit = 2).takeIf { s -> s.size == 2 }
            }
            .associate { it[0] to it[1] }

        // For example, a set at t=10000 makes reports at 12500 be dropped, while reports from
        // 13000 on are applied.
        if (System.currentTimeMillis() < ignorePdlcStatusUntil) {
            return
        }

        // A missing or non-numeric value keeps the current transparency.
        val requested = values["requested"]?.toIntOrNull()
            ?: state.value.transparency
        // Any value other than "1" means off. A missing key keeps the current power state.
        val enabled = values["enabled"]
            ?.let { it == "1" }
            ?: state.value.isPowerOn

        state.value = state.value.copy(
            transparency = requested,
            isPowerOn = enabled
        )
    }

    private fun parseEspnowStatus(raw: String) {
        if (!raw.startsWith("espnow:status:")) return

        val values = raw
            .removePrefix("espnow:status:")
            .split(',')
            .mapNotNull {
                it.split(*charArrayOf(), limit = 2).takeIf { s -> s.size == 2 }
            }
            .associate { it[0] to it[1] }

        // Unlike PDLC reports, absent keys reset the fields: the pairing window becomes false and
        // the channel becomes null. No ignore window applies here.
        state.value = state.value.copy(
            isPairingWindowOpen = values["pair-open"] == "1",
            espnowChannel = values["channel"]?.toIntOrNull()
        )
    }

    /**
     * Always returns success. An exception from sendData propagates out of the call instead of
     * becoming a failure Result.
     */
    private suspend fun send(command: String): Result<Unit> = withContext(ioDispatcher) {
        deviceManager.sendData(command, true)
        Result.success(Unit)
    }

    override suspend fun setTransparency(percent: Int): Result<Unit> {
        // For example, -5 becomes 0 and 130 becomes 100.
        val clamped = percent.coerceIn(0, 100)
        state.value = state.value.copy(transparency = clamped)
        ignorePdlcStatusUntil = System.currentTimeMillis() + 3000
        return send("glass:$clamped")
    }

    override suspend fun setPower(on: Boolean): Result<Unit> {
        state.value = state.value.copy(
            transparency = if (on) state.value.transparency else 0,
            isPowerOn = on
        )
        ignorePdlcStatusUntil = System.currentTimeMillis() + 3000
        return send(if (on) "" else "")
    }

    override suspend fun setPairingWindow(open: Boolean): Result<Unit> {
        // This optimistic value is not protected by an ignore window, so the next ESP-NOW report
        // replaces it.
        state.value = state.value.copy(isPairingWindowOpen = open)
        return send(if (open) "espnow:pair" else "espnow:pair-close")
    }
}
