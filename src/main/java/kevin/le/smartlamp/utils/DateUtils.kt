/*
 * Reads local time from a new Calendar on each call and formats second counts as hours and
 * minutes.
 */
package kevin.le.smartlamp.utils

import java.util.Calendar
import java.util.concurrent.TimeUnit

object DateUtils {

    fun getCurrentHour(): Int = Calendar.getInstance().get(Calendar.HOUR_OF_DAY)

    fun getCurrentMinute(): Int = Calendar.getInstance().get(Calendar.MINUTE)

    // Returns 0-6 where 0 is Sunday
    fun getDayOfWeek(): Int = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1

    /**
     * Counts only hours and minutes and drops seconds: at 14:05:30 it returns 14*3600 + 5*60 =
     * 50700.
     */
    fun getCurrentSecondsInDay(): Int = Calendar.getInstance().let { it.get(Calendar.MINUTE) * 60 + it.get(Calendar.HOUR_OF_DAY) * 3600 }

    fun secondsToHHmm(seconds: Int): String {
        if (seconds < 0) return "--:--"
        val h = TimeUnit.SECONDS.toHours(seconds.toLong())
        val m = TimeUnit.SECONDS.toMinutes(seconds.toLong()) % 60
        return String.format("%02d:%02d", h, m)
    }
}
