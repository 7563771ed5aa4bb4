/*
 * Renders a list of schedules as one DailySchedule row for each group of equal entries, and each
 * group carries the array positions it occupies. groupIndicesBySchedule builds the groups. When a
 * row is edited, the list passes that group's positions and schedule to onScheduleClick.
 */
package kevin.le.smartlamp.ui.components.schedule

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import kevin.le.smartlamp.model.Schedule
import kevin.le.smartlamp.ui.theme.WiseLampTheme

@Composable
fun WeeklyScheduleList(
    schedules: Array<Schedule>,
    onScheduleClick: (List<Int>, Schedule) -> Unit = { _, _ -> }
) {
    // Groups are rebuilt on every recomposition, and equality and hashing come from Schedule. For
    // example, equal entries at positions 0 and 3 give one row with days [0, 3].
    val groupedSchedules = groupIndicesBySchedule(schedules)
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 0.dp, end = 0.dp, top = 0.dp, bottom = 16.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        groupedSchedules.forEach { (schedule, indices) ->
            DailySchedule(
                days = indices,
                schedule = schedule,
                onEdit = { onScheduleClick(indices, schedule) }
            )
        }
    }
}

/** Maps each distinct schedule to the indices it appears at, keeping first-seen order. */
fun groupIndicesBySchedule(schedules: Array<Schedule>): Map<Schedule, List<Int>> {
    // Each pair keeps its index so that groupBy can collect positions in ascending order within
    // each group.
    return schedules
        .mapIndexed { index, schedule -> schedule to index }
        .groupBy({ it.first }, { it.second })
}

@Preview(showBackground = false, showSystemUi = false)
@Composable
private fun Preview() {
    WiseLampTheme {
        WeeklyScheduleList(arrayOf(
            Schedule.default(),
            Schedule.default(),
            Schedule.default(),
            Schedule.default(),
            Schedule.default(),
            Schedule(),
            Schedule()
        ))
    }
}
