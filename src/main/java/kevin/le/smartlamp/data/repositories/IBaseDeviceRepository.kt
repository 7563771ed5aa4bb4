package kevin.le.smartlamp.data.repositories

import kevin.le.smartlamp.model.Schedule
import kotlinx.coroutines.flow.StateFlow

/**
 * Base interface for smart devices
 *
 * @param T The type of device data
 */
interface IBaseDeviceRepository<T> {
    /**
     * Both flows may hold null, so collectors must handle a missing value.
     */
    fun getSchedules(): StateFlow<Array<Schedule>?>
    fun isSchedulesReceived(): StateFlow<Boolean>
    fun getDevice(): StateFlow<T?>
    suspend fun setSchedules(schedules: Array<Schedule>): Result<Unit>
    fun destroy()
}
