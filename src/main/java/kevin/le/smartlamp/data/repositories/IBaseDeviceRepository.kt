package kevin.le.smartlamp.data.repositories

import kevin.le.smartlamp.model.Schedule
import kotlinx.coroutines.flow.StateFlow

/**
 * Base interface for smart devices
 *
 * @param T The type of device data
 */
interface IBaseDeviceRepository<T> {
    val schedules: StateFlow<Array<Schedule>>
    val isSchedulesReceived: StateFlow<Boolean>
    val device: StateFlow<T>
    suspend fun setSchedules(schedules: Array<Schedule>): Result<Unit>
    fun destroy()
}
