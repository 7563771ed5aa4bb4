/*
 * Shows a time-of-day value, held as seconds since midnight, as a button that opens a dropdown
 * with a wheel picker. The seconds are split into hours and minutes for the wheel, and wheel
 * changes are turned back into seconds and passed to onTimeChange. The caller owns the value and
 * must pass the new seconds back in, as the preview does with its own state; only whether the
 * dropdown is open is kept here.
 */
package kevin.le.smartlamp.ui.components.pickers

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import java.util.concurrent.TimeUnit
import kevin.le.smartlamp.model.Time
import kevin.le.smartlamp.ui.components.buttons.TimePickerButton
import kevin.le.smartlamp.ui.theme.WiseLampTheme
import kevin.le.smartlamp.ui.theme.Black38
import kevin.le.smartlamp.utils.DateUtils

@Composable
fun TimePicker(
    seconds: Int,
    onTimeChange: (Int) -> Unit = {}
) {
    var showPicker by remember { mutableStateOf(false) }
    // Leftover seconds are dropped: 45296 gives 12 hours and 754 % 60 = 34 minutes. A value of -1
    // gives 0 and 0.
    val hours = TimeUnit.SECONDS.toHours(seconds.toLong()).toInt()
    val minutes = (TimeUnit.SECONDS.toMinutes(seconds.toLong()) % 60).toInt()
    Box(contentAlignment = Alignment.TopStart) {
        TimePickerButton(ms = seconds, onClick = {
            if (seconds == -1) {
                // When seconds is -1, tapping first reports the current second of the day through
                // onTimeChange and then opens the menu.
                onTimeChange(DateUtils.getCurrentSecondsInDay())
            }
            showPicker = true
        })
        DropdownMenu(
            expanded = showPicker,
            onDismissRequest = {
                showPicker = false
            },
            modifier = Modifier.width(200.dp)
        ) {
            // The shadow is drawn before the clip, with clip = false, so it stays outside the
            // rounded 16 dp corners.
            Box(
                modifier = Modifier
                    .shadow(5.dp, shape = RoundedCornerShape(16.dp), clip = false)
                    .clip(RoundedCornerShape(16.dp))
                    .background(MaterialTheme.colorScheme.background)
                    .border(BorderStroke(3.dp, Black38), RoundedCornerShape(16.dp))
                    .size(200.dp, 182.dp)
                    .padding(horizontal = 16.dp)
            ) {
                val time = Time(hours, minutes)
                // The wheel's third callback value is ignored, so reported values are always whole
                // minutes. For example, 14:05 gives 14 * 3600 + 5 * 60 = 50700.
                WheelTimePicker(
                    time = time,
                    onTimeChanged = { hour, minute, _ ->
                        val totalSeconds = hour * 3600 + minute * 60
                        // Midnight is reported as 23:59
                        onTimeChange(if (totalSeconds == 0) 23 * 3600 + 59 * 60 else totalSeconds)
                    })
            }
        }
    }
}

@Composable
@Preview
private fun Preview() {
    // Holds the seconds value for the preview. The lambda below writes each change back into it,
    // so the button and wheel show the new time.
    val time = remember { mutableIntStateOf(DateUtils.getCurrentSecondsInDay()) }
    WiseLampTheme {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(MaterialTheme.colorScheme.onBackground)
                .padding(horizontal = 24.dp, vertical = 20.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            TimePicker(time.intValue) {
                time.intValue = it
            }
        }
    }
}
