/*
 * Renders a seven-day picker as two centered rows of circular buttons, four days on top and three
 * below, and reports each tap as a day index from 0 for SUN to 6 for SAT. The selector holds no
 * state of its own. The caller passes in the set of selected indices and a toggle callback, and
 * must build the new set itself, as the preview does. WeekdayItem draws each day as a fixed-size
 * circle whose gradient background shows whether it is selected.
 */
package kevin.le.smartlamp.ui.components.schedule

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kevin.le.smartlamp.ui.theme.Black58
import kevin.le.smartlamp.ui.theme.DarkViolet
import kevin.le.smartlamp.ui.theme.Orchid
import kevin.le.smartlamp.ui.theme.WiseLampTheme
import kevin.le.smartlamp.ui.theme.outfitFont

@Composable
fun WeekdaySelector(
    selectedDays: Set<Int>,
    onDayToggle: (Int) -> Unit,
) {
    // Read once per composition and shared by every day's click lambda below.
    val haptics = LocalHapticFeedback.current
    // The order of these labels fixes the index each day reports: SUN is 0 and WED is 3, so
    // reordering them changes what onDayToggle receives.
    val topRow = listOf("SUN", "MON", "TUE", "WED")
    val bottomRow = listOf("THU", "FRI", "SAT")
    
    Column(
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Row(
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Top
        ) {
            // The top row starts at day 0, so its position in the list is already the day index.
            topRow.forEachIndexed { index, day ->
                WeekdayItem(text = day, selected = selectedDays.contains(index)) {
                    // Fires on every tap, whether the day is being selected or deselected, and
                    // before the caller is told.
                    haptics.performHapticFeedback(HapticFeedbackType.LongPress)
                    onDayToggle(index)
                }
            }
        }
        Row(
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Top
        ) {
            bottomRow.forEachIndexed { index, day ->
                // Continues the day numbering after the four days of the top row
                val actualIndex = index + 4
                // FRI is at position 1 in this row, so it is looked up and reported as 5.
                WeekdayItem(text = day, selected = selectedDays.contains(actualIndex)) {
                    haptics.performHapticFeedback(HapticFeedbackType.LongPress)
                    onDayToggle(actualIndex)
                }
            }
        }
    }
}

@Composable
private fun WeekdayItem(
    text: String,
    selected: Boolean,
    onClick: () -> Unit
) {
    // The unselected case is also a two-stop gradient, using the same color twice, so both
    // branches give a vertical-gradient Brush for the background modifier.
    val gradient = if (selected) {
        Brush.verticalGradient(listOf(DarkViolet, Orchid))
    } else {
        Brush.verticalGradient(listOf(Black58, Black58))
    }
    // Clipping before background keeps the gradient inside the circle. The transparent container
    // lets that gradient show through the button. Zero content padding leaves the full 48dp for
    // the three-letter label.
    Button(
        onClick = onClick,
        modifier = Modifier
            .size(48.dp)
            .clip(CircleShape)
            .background(gradient),
        colors = ButtonDefaults.buttonColors(containerColor = Color.Transparent),
        contentPadding = PaddingValues(0.dp)
    ) {
        Text(
            text = text,
            color = MaterialTheme.colorScheme.onPrimary,
            style = TextStyle(
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = outfitFont
            )
        )
    }
}

@Preview(showBackground = true)
@Composable
private fun Preview() {
    // The preview starts with MON, WED and FRI selected.
    var daysSelected by remember { mutableStateOf(setOf(1, 3, 5)) }
    
    WiseLampTheme {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(MaterialTheme.colorScheme.onBackground)
                .padding(horizontal = 24.dp, vertical = 20.dp),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            WeekdaySelector(
                selectedDays = daysSelected,
                onDayToggle = { dayIndex ->
                    daysSelected = if (daysSelected.contains(dayIndex)) 
                        daysSelected - dayIndex 
                    else 
                        daysSelected + dayIndex
                }
            )
        }
    }
}
