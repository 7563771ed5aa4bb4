/*
 * Builds the content of a sheet for editing which weekdays a schedule applies to and its start and
 * end times in seconds. The incoming days and schedule are copied into local state, and the
 * weekday and time-range selectors edit that state. The result reaches onSave only through the
 * onClick given to ScheduleSheet with save = true. The clear button sets both times to -1, and on
 * save any negative time turns the whole result into Schedule(-1, -1).
 */
package kevin.le.smartlamp.ui.components.sheets

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kevin.le.smartlamp.model.Schedule
import kevin.le.smartlamp.ui.components.buttons.ClearScheduleButton
import kevin.le.smartlamp.ui.components.schedule.TimeRangeSelector
import kevin.le.smartlamp.ui.components.schedule.WeekdaySelector
import kevin.le.smartlamp.ui.theme.WiseLampTheme
import kevin.le.smartlamp.ui.theme.outfitFont

@Composable
fun EditScheduleSheet(
    days: Set<Int>,
    schedule: Schedule,
    onSave: (Set<Int>, Schedule) -> Unit = { _, _ -> }
) {
    val haptic = LocalHapticFeedback.current
    // All three states are remembered with days and schedule as keys, so if the caller passes a
    // different set or schedule, every field resets to the new values and any unsaved edits are
    // dropped.
    var selectedDays by remember(days, schedule) { mutableStateOf(days) }
    var startSeconds by remember(days, schedule) { mutableIntStateOf(schedule.startSeconds) }
    var endSeconds by remember(days, schedule) { mutableIntStateOf(schedule.endSeconds) }

    ScheduleSheet(
        save = true,
        onClick = {
            haptic.performHapticFeedback(HapticFeedbackType.LongPress)
            val result = when {
                // Both times must be non-negative to be kept; for example, start 3600 with end -1
                // yields Schedule(-1, -1), so a half-cleared range is saved as fully cleared.
                startSeconds >= 0 && endSeconds >= 0 -> Schedule(startSeconds, endSeconds)
                else -> Schedule(-1, -1)
            }
            onSave(selectedDays, result)
        }
    ) {
        Column(
            modifier = Modifier
                .padding(horizontal = 16.dp)
                .padding(bottom = 16.dp)
                .fillMaxWidth(),
            verticalArrangement = Arrangement.spacedBy(16.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            WeekdaySelector(
                selectedDays = selectedDays,
                onDayToggle = { day ->
                    selectedDays = if (day in selectedDays) {
                        selectedDays - day
                    } else {
                        selectedDays + day
                    }
                }
            )
            TimeRangeSelector(
                startValue = startSeconds,
                onStartChanged = { startSeconds = it },
                endValue = endSeconds,
                onEndChanged = { endSeconds = it }
            )
            Divider()
            // Clearing resets only the times and leaves the selected days unchanged; nothing
            // reaches onSave until the save action runs.
            ClearScheduleButton(
                onClick = {
                    haptic.performHapticFeedback(HapticFeedbackType.LongPress)

                    startSeconds = -1
                    endSeconds = -1
                }
            )
        }
    }
}

@Composable
private fun Divider() {
    Row(
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        HorizontalDivider(
            modifier = Modifier
                .weight(1f)
                .height(2.dp)
                .background(MaterialTheme.colorScheme.secondary)
        )
        Text(
            text = "OR",
            color = MaterialTheme.colorScheme.secondary,
            style = TextStyle(
                fontSize = 16.sp,
                fontWeight = FontWeight.Normal,
                fontFamily = outfitFont
            )
        )
        HorizontalDivider(
            modifier = Modifier
                .weight(1f)
                .height(2.dp)
                .background(MaterialTheme.colorScheme.secondary)
        )
    }
}

@Composable
@Preview
private fun Preview() {
    WiseLampTheme {
        EditScheduleSheet(
            days = setOf(3, 5, 4, 6),
            schedule = Schedule(0, 0)
        )
    }
}
