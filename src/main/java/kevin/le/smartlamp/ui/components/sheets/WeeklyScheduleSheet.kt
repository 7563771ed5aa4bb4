/*
 * Shows a scrollable weekly schedule list and opens a modal editor for the entry the user taps. A
 * tap stores the tapped days and their schedule, then sets the flag that shows the bottom sheet.
 * On save, the caller gets the saved days and the saved schedule. It also gets the days that were
 * selected before but are not in the saved set, so it can clear them. The preview hosts the sheet
 * over a seven-entry array and applies each change to it.
 */
package kevin.le.smartlamp.ui.components.sheets

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import kevin.le.smartlamp.model.Schedule
import kevin.le.smartlamp.ui.components.buttons.ConfirmButton
import kevin.le.smartlamp.ui.components.schedule.WeeklyScheduleList
import kevin.le.smartlamp.ui.theme.WiseLampTheme

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun WeeklyScheduleSheet(
    schedules: Array<Schedule>,
    // Called with the days to set, their schedule, and the previously selected days to clear
    onScheduleChanged: (Set<Int>, Schedule, Set<Int>) -> Unit = { _, _, _ -> }
) {
    // Becomes true only when a list entry is clicked, and false on dismiss or save, so the editor
    // always opens with the days and schedule from the latest click.
    var showSheet by remember { mutableStateOf(false) }
    // Holds the days passed by the last list click; it is kept as the baseline for working out
    // which days the user deselected in the editor.
    var selectedDays by remember { mutableStateOf<List<Int>>(listOf(0)) }
    // In the preview data, Schedule(-1, -1) stands for a day with no schedule.
    var selectedSchedule by remember { mutableStateOf(Schedule(-1, -1)) }

    ScheduleSheet {
        // Wrapping the list in a vertically scrolling box lets it scroll when it is taller than
        // the sheet.
        Box(
            modifier = Modifier
                .wrapContentHeight()
                .verticalScroll(rememberScrollState())
        ) {
            WeeklyScheduleList(
                schedules = schedules,
                onScheduleClick = { days, schedule ->
                    selectedDays = days
                    selectedSchedule = schedule
                    showSheet = true
                }
            )
        }
    }
    if (showSheet) {
        // The modal is composed only while showSheet is true, so each opening creates a fresh
        // editor from the current selection.
        ModalBottomSheet(
            onDismissRequest = { showSheet = false },
            containerColor = MaterialTheme.colorScheme.onBackground
        ) {
            // The removal set is the clicked days minus the saved days; for example, clicking days
            // {1, 2, 3} and saving {2, 4} sets {2, 4} and clears {1, 3}.
            EditScheduleSheet(
                days = selectedDays.toSet(),
                schedule = selectedSchedule,
                onSave = { setDays, schedule ->
                    onScheduleChanged(setDays, schedule, selectedDays.toSet() - setDays)
                    showSheet = false
                }
            )
        }
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Preview(showBackground = false)
@Composable
private fun Preview() {
    var showSheet by remember { mutableStateOf(false) }
    // Array indices are used directly as day numbers by the change callback, so it needs one entry
    // for each index the list can report.
    var scheduleState by remember {
        mutableStateOf(
            arrayOf(
                Schedule(46500, 12600),
                Schedule(46500, 12700),
                Schedule(46500, 86400),
                Schedule(24400, 65000),
                Schedule(-1, -1), // No schedule
                Schedule(46500, 72000),
                Schedule(46500, 12500)
            )
        )
    }

    WiseLampTheme {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 24.dp, vertical = 20.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            ConfirmButton(
                onClick = {
                    showSheet = true
                }
            )
        }
        if (showSheet) {
            ModalBottomSheet(
                onDismissRequest = { showSheet = false },
                containerColor = MaterialTheme.colorScheme.onBackground
            ) {
                // The removal days never overlap the set days, so applying sets before clears
                // cannot undo a newly set day.
                WeeklyScheduleSheet(
                    schedules = scheduleState,
                    onScheduleChanged = { days, schedule, remove -> // setDays, schedule, removeDays
                        println("${days.sorted()}, ${remove.sorted()}, ${schedule.startSeconds}, ${schedule.endSeconds}")
                        days.forEach {
                            // Set schedule of these days
                            scheduleState[it] = schedule
                        }

                        remove.forEach {
                            // Delete schedule, whether it is existent
                            scheduleState[it] = Schedule(-1, -1)
                        }
                        // Assign a new array so the state change is observed
                        scheduleState = scheduleState.copyOf()

                    }
                )
            }
        }
    }
}
