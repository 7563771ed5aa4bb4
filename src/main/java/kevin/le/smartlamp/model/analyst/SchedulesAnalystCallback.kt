/*
 * Receives all seven daily schedules, or a failure when any day's on or off entry is missing.
 */
package kevin.le.smartlamp.model.analyst

import kevin.le.smartlamp.model.Schedule

interface SchedulesAnalystCallback {
    fun onSchedulesReceived(schedules: Array<Schedule>)
    fun onSchedulesFailed()
}
