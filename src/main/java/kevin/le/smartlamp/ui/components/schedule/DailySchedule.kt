/*
 * Renders one bordered card for a group of days that share a schedule. The card has a header with
 * the day names and an edit button, a TimeRangeBar for the bounds, and, when both bounds are set,
 * a TimeRangeLabel below the bar. It holds no state: the caller decides how days are grouped and
 * what editing does.
 */
package kevin.le.smartlamp.ui.components.schedule

import androidx.compose.foundation.border
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kevin.le.smartlamp.model.Schedule
import kevin.le.smartlamp.ui.theme.ScheduleBarTrack
import kevin.le.smartlamp.ui.theme.outfitFont

// Day numbers 0..6 start at Sunday, as in WeekdaySelector.
private val dayNames = listOf("SUN", "MON", "TUE", "WED", "THU", "FRI", "SAT")

/**
 * One row of the weekly list: the days sharing [schedule], its bar and bounds, and an edit button.
 */
@Composable
fun DailySchedule(
    days: List<Int>,
    schedule: Schedule,
    onEdit: () -> Unit
) {
    // Drawn on the sheet's onBackground colour, so texts use onPrimary as in SchedulePanel.
    val textColor = MaterialTheme.colorScheme.onPrimary
    // Chosen by the system dark-mode setting: surfaceVariant in dark mode, the fixed
    // ScheduleBarTrack colour otherwise.
    val trackColor = if (isSystemInDarkTheme()) MaterialTheme.colorScheme.surfaceVariant else ScheduleBarTrack
    // Modifier order matters here. The first padding insets the card from the screen edges, the
    // border is drawn around what remains, and the second padding spaces the content inside the
    // border.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp)
            .border(1.dp, MaterialTheme.colorScheme.secondary, RoundedCornerShape(16.dp))
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // Day numbers outside 0..6 are skipped rather than failing, and names follow the
            // list's order without sorting. For example, days [1, 3, 9] show MON, WED.
            Text(
                text = days.mapNotNull { dayNames.getOrNull(it) }.joinToString(", "),
                modifier = Modifier.weight(1f),
                color = textColor,
                style = TextStyle(fontSize = 16.sp, fontWeight = FontWeight.Bold, fontFamily = outfitFont)
            )
            // The card only reports the tap; editing is entirely the caller's.
            IconButton(onClick = onEdit) {
                Icon(imageVector = Icons.Filled.Edit, contentDescription = "Edit", tint = textColor)
            }
        }
        // The bar receives the raw bounds, including negative ones.
        TimeRangeBar(
            startSecond = schedule.startSeconds,
            endSecond = schedule.endSeconds,
            trackColor = trackColor,
            textColor = textColor
        )
        // A cleared schedule, with both bounds at -1, shows the bar without the text label.
        if (schedule.startSeconds >= 0 && schedule.endSeconds >= 0) {
            // Aligned to the end of the card, which is the right edge in left-to-right layouts.
            TimeRangeLabel(
                startSeconds = schedule.startSeconds,
                endSeconds = schedule.endSeconds,
                modifier = Modifier.align(Alignment.End)
            )
        }
    }
}
