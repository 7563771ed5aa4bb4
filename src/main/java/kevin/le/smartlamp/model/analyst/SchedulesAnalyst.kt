/*
 * Assembles a weekly on/off schedule from turn-on and turn-off responses that may arrive over
 * several calls. Each recognised field updates one day's slot in schedules and marks that half as
 * received in daysStatus. The turn-off entry for day 6 ends the sequence and reports either a copy
 * of all seven schedules or a failure. State persists between calls, so reset() must run before a
 * new retrieval, or flags left from an earlier one would count as received.
 */
package kevin.le.smartlamp.model.analyst

import kevin.le.smartlamp.model.Schedule

class SchedulesAnalyst(private val callback: SchedulesAnalystCallback) : ResponseAnalyst() {

    /**
     * One slot per day index 0..6; -1 marks a time that is not yet set or was out of range.
     */
    private val schedules = Array(7) { Schedule(-1, -1) }
    /**
     * Per day, index 0 records that a turn-on was seen and index 1 a turn-off.
     */
    private val daysStatus = Array(7) { BooleanArray(2) { false } }

    fun reset() {
        for (i in schedules.indices) {
            schedules[i] = Schedule(-1, -1)
            daysStatus[i][0] = false
            daysStatus[i][1] = false
        }
    }

    override fun analysisResponse(response: String): Array<String> {
        val fields = super.analysisResponse(response)
        val otherFields = ArrayList<String>()

        for (field in fields!!) {
            try {
                when {
                    HandleCommand.TICK_ON_WITH_INDEX.isHandle(field) -> {
                        parseScheduleResponse(HandleCommand.TICK_ON_WITH_INDEX.getValue(field)!!, true)
                    }
                    HandleCommand.TICK_OFF_WITH_INDEX.isHandle(field) -> {
                        parseScheduleResponse(HandleCommand.TICK_OFF_WITH_INDEX.getValue(field)!!, false)
                    }
                    else -> {
                        otherFields.add(field!!)
                    }
                }
            } catch (e: NumberFormatException) {
                otherFields.add(field!!)
            }
        }

        return otherFields.toTypedArray()
    }

    private fun parseScheduleResponse(response: String, isTurnOnResponse: Boolean) {
        val (day, hexValue) = extractNumberAndHex(response)
        // A value without the digits-colon-word pattern yields day -1 and is ignored without being
        // returned as unhandled.
        if (day != -1) {
            val time = hexStringToSeconds(hexValue)
            if (isTurnOnResponse) {
                // The day is marked received even when time is -1, so an out-of-range time still
                // counts toward completion.
                daysStatus[day][0] = true
                schedules[day] = schedules[day].copy(startSeconds = time)
            } else {
                daysStatus[day][1] = true
                schedules[day] = schedules[day].copy(endSeconds = time)
            }

            // Completion is checked only on day 6's turn-off entry, so that entry must come last
            // in the sequence.
            if (day == 6 && !isTurnOnResponse) {
                if (isAllDataRetrieved()) {
                    // A copy is delivered, so later writes to schedules do not change the array
                    // the callback holds.
                    callback.onSchedulesReceived(schedules.copyOf())
                } else {
                    callback.onSchedulesFailed()
                }
            }
        }
    }

    private fun extractNumberAndHex(input: String): Pair<Int, String> {
        // Matches e.g. "3 :7080" as day 3 and value "7080".
        val regex = "(\\d+)\\s*:(\\w+)".toRegex()
        val matchResult = regex.find(input)
        return if (matchResult != null) {
            val number = matchResult.groupValues[1].toInt()
            val hexValue = matchResult.groupValues[2]
            number to hexValue
        } else {
            -1 to "fffff"
        }
    }

    private fun hexStringToSeconds(hexString: String): Int {
        val seconds = hexString.toLongOrNull(16)?.toInt()
        // Accepts 0..86400 inclusive: hex "7080" is 28800 seconds, which is 08:00, while an
        // unparsable or larger value gives -1.
        if (seconds in 0..<86401) {
            return seconds!!
        }
        return -1
    }

    private fun isAllDataRetrieved(): Boolean {
        for (day in daysStatus) {
            if (!day[0] || !day[1]) {
                return false
            }
        }
        return true
    }
}
