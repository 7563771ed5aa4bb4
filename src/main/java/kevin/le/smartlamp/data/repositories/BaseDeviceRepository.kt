/*
 * Keeps a week of lamp schedules as observable state and syncs it with the device manager in both
 * directions. Each connection starts a retried "RTC-r" read request, and incoming device data goes
 * to a schedules analyst. When the analyst reports success, its callback stores a copy of the
 * schedules, cancels the retries and marks them received. Writing sends one command of start times
 * and one of end times, then updates the local state without waiting for a reply.
 */
package kevin.le.smartlamp.data.repositories

import kevin.le.smartlamp.model.Schedule
import kevin.le.smartlamp.model.SyncGate
import kevin.le.smartlamp.model.analyst.SchedulesAnalyst
import kevin.le.smartlamp.model.analyst.SchedulesAnalystCallback
import kevin.le.smartlamp.model.managers.RetryManager
import kevin.le.smartlamp.model.managers.device.DeviceStatus
import kevin.le.smartlamp.model.managers.device.IDeviceCallback
import kevin.le.smartlamp.model.managers.device.IDeviceManager

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

abstract class BaseDeviceRepository<T> (
    val deviceManager: IDeviceManager
) : IBaseDeviceRepository<T> {

    protected val ioDispatcher: CoroutineDispatcher = Dispatchers.IO

    // One placeholder schedule per day of the week until the device reports real ones
    internal val _schedules = MutableStateFlow(
        Array(7) { Schedule(-1, -1) }
    )

    /**
     * The analyst's callback reads retryManager and _isSchedulesReceived, which are set up on
     * later lines, so it must only fire after construction.
     */
    private val schedulesAnalyst = getSchedulesAnalyst()
    internal val _isSchedulesReceived = MutableStateFlow(false)
    private val retryManager =
        RetryManager(
            {
                // When SyncGate refuses, that attempt sends nothing instead of queuing a request.
                if (!SyncGate.canSync()) {
                    return@RetryManager
                }
                deviceManager.sendData("RTC-r", true)
            },
            2500L,
            5
        )
    // ---------- CALLBACKS----------
    private val deviceManagerCallback = object : IDeviceCallback {
        override fun onStatusChange(status: DeviceStatus) {
            if (status == DeviceStatus.CONNECTED) {
                // Every connection restarts a full schedule read.
                syncSchedules()
            }
        }

        override fun onDataChange(data: String) {
            schedulesAnalyst.analysisResponse(data)
        }

    }

    init {
        // Registration happens in the constructor, so destroy must be called to unregister this
        // repository.
        deviceManager.addCallback(deviceManagerCallback)
    }

    override val schedules: StateFlow<Array<Schedule>>
        get() = _schedules

    override val isSchedulesReceived: StateFlow<Boolean>
        get() = _isSchedulesReceived

    override fun destroy() {
        deviceManager.removeCallback(deviceManagerCallback)
    }

    override suspend fun setSchedules(schedules: Array<Schedule>): Result<Unit> {
        return withContext(ioDispatcher) {
            var onCommand = ""
            var offCommand = ""

            for (schedule in schedules) {
                // Each schedule appends a space and five hex digits. For example, startSeconds
                // 3600 gives " 00e10".
                onCommand = "$onCommand " + intToHex8(schedule.startSeconds)
                offCommand = "$offCommand " + intToHex8(schedule.endSeconds)
            }
            deviceManager.sendData("RTC-on$onCommand", true)
            deviceManager.sendData("RTC-off$offCommand", true)
            // The copy keeps later changes to the caller's array out of the published state.
            _schedules.value = schedules.copyOf()
            _isSchedulesReceived.value = true

            Result.success(Unit)
        }
    }

    fun syncSchedules() {
        // Cancelling first means no earlier attempt is still running while the flag and analyst
        // are reset.
        retryManager.cancel()
        _isSchedulesReceived.value = false
        schedulesAnalyst.reset()
        retryManager.start()
    }

    private fun getSchedulesAnalyst(): SchedulesAnalyst {
        return SchedulesAnalyst(object : SchedulesAnalystCallback {
            override fun onSchedulesReceived(schedules: Array<Schedule>) {
                _schedules.value = schedules.copyOf()
                retryManager.cancel()
                _isSchedulesReceived.value = true
            }

            override fun onSchedulesFailed() {
                println("receive schedules failed.")
            }
        })
    }

    // Lower 20 bits as a zero-padded 5-digit hex string
    internal fun intToHex8(num: Int): String {
        // The mask wraps values above 0xFFFFF. For example, the placeholder -1 becomes "fffff",
        // while 86399 becomes "1517f".
        return (num and 0xFFFFF)
            .toString(16)
            .padStart(5, '0')
    }
}
