/*
 * Draws a scrolling time picker with an hour wheel, a minute wheel and, when hourCycle is 0, an
 * AM/PM wheel, stacked between a highlight band and a fading overlay. The picker keeps its own
 * Time in remembered state, seeded once from the time argument. Each wheel's focus callback copies
 * that Time with the newly focused field and then, gated by that wheel's flag, reports all three
 * fields through onTimeChanged.
 */
package kevin.le.smartlamp.ui.components.pickers

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kevin.le.smartlamp.model.Time
import kevin.le.smartlamp.ui.components.wheelview.SelectorOptions
import kevin.le.smartlamp.ui.components.wheelview.WheelView
import kevin.le.smartlamp.ui.theme.outfitFont
import kevin.le.smartlamp.utils.DateUtils
import kotlin.math.max
import kotlin.math.min

// hourCycle: 1 = 24-hour clock, 0 = 12-hour clock with an AM/PM wheel
@Composable
fun WheelTimePicker(
    visibleItems: Int = 3,
    isLooping: Boolean = true,
    hourCycle: Int = 1,
    time: Time = Time(DateUtils.getCurrentHour(), DateUtils.getCurrentMinute()),
    textSize: Int = 16,
    onTimeChanged: (hour: Int, minute: Int, format: String?) -> Unit = { _, _, _ -> }
) {

    // Remembered without keys, so a later change to the time argument does not reset the picker.
    // It is read and written through .value, so each callback sees the fields the other wheels
    // last set.
    var timeState = remember { mutableStateOf(time) }
    // One flag per wheel, remembered so it stays set across recompositions; each is flipped only
    // by its own wheel's callback.
    var hourSelected by remember { mutableStateOf(false) }
    var minuteSelected by remember { mutableStateOf(false) }
    var formatSelected by remember { mutableStateOf(false) }
    // Only the AM/PM wheel's labels, its index lookup in onFormatChanged and its start index
    // depend on these two strings.
    val timeFormat = listOf("AM", "PM")

    // The list starts at 0, so each index equals its hour. That is why the hour wheel can use the
    // hour itself as startIndex. A 24-hour cycle gives 24 entries (0 to 23); any other value gives
    // 13 entries (0 to 12).
    val hours = (0..if (hourCycle == 1) 23 else 12).toList()
    val minutes = (0..59).toList()

    // Clamps textSize to 13..19 and adds 10, so textSize 16 gives 26, 30 gives 29 and 8 gives 23.
    // The band and every wheel row share this height.
    val itemHeight = max(13, min(19, textSize)) + 10

    // Each wheel's first selection event only marks it as selected; later ones are reported
    val onHourChanged = remember(hours, onTimeChanged) {
        { index: Int ->
            timeState.value = timeState.value.copy(hour = hours[index])
            // Reads timeState after the copy, so the report carries the new hour together with the
            // minute and format last set by the other wheels.
            if (hourSelected)
                onTimeChanged(
                    timeState.value.hour,
                    timeState.value.minute,
                    timeState.value.format
                )
            else hourSelected = true
            // Ends the lambda on Unit so its result is Unit rather than the value of the if
            // statement.
            Unit
        }
    }

    val onMinuteChanged = remember(minutes, onTimeChanged) {
        { index: Int ->
            timeState.value = timeState.value.copy(minute = minutes[index])
            if (minuteSelected)
                onTimeChanged(
                    timeState.value.hour,
                    timeState.value.minute,
                    timeState.value.format
                )
            else minuteSelected = true
            Unit
        }
    }

    // Keyed only on onTimeChanged, since timeFormat holds the same two entries on every
    // composition.
    val onFormatChanged = remember(onTimeChanged) {
        { index: Int ->
            timeState.value = timeState.value.copy(format = timeFormat[index])
            if (formatSelected)
                onTimeChanged(
                    timeState.value.hour,
                    timeState.value.minute,
                    timeState.value.format
                )
            else formatSelected = true
            Unit
        }
    }
    // The children are drawn in order: the band, then the wheels, then the overlay. Centered
    // content alignment puts the band on the middle row.
    Box(modifier = Modifier
        .fillMaxWidth()
        .height(IntrinsicSize.Max),
        contentAlignment = Alignment.Center) {
        // A single rounded band, one item high, marking the row whose value is focused.
        Box(
            modifier = Modifier
                .height(itemHeight.dp)
                .fillMaxWidth()
                .clip(RoundedCornerShape(8.dp))
                .background(color = Color(0xFFE8E8E8))
        )
        // Weights 3, 3 and 2 split the width. Without the AM/PM wheel, the hour and minute wheels
        // take equal halves.
        Row(
            modifier = Modifier.fillMaxSize(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {

            // The SelectorOptions copy takes its arguments by position, and isLooping goes in as
            // the second one.
            WheelView(
                itemCount = hours.size,
                size = DpSize(width = 100.dp, height = itemHeight.dp),
                modifier = Modifier.weight(3f),
                startIndex = timeState.value.hour,
                rowCount = visibleItems,
                onFocusItem = onHourChanged,
                selectorOptions = SelectorOptions().copy(false, isLooping),
                content = {
                    Text(
                        modifier = Modifier.width(100.dp),
                        text = "%02d".format(hours[it]),
                        color = MaterialTheme.colorScheme.primary,
                        style = TextStyle(fontSize = textSize.sp, fontWeight = FontWeight.Normal, fontFamily = outfitFont),
                        textAlign = TextAlign.Center
                    )
                }
            )

            WheelView(
                itemCount = minutes.size,
                size = DpSize(width = 100.dp, height = itemHeight.dp),
                modifier = Modifier.weight(3f),
                startIndex = timeState.value.minute,
                rowCount = visibleItems,
                onFocusItem = onMinuteChanged,
                selectorOptions = SelectorOptions().copy(false, isLooping),
                content = {
                    Text(
                        modifier = Modifier.width(100.dp),
                        text = "%02d".format(minutes[it]),
                        color = MaterialTheme.colorScheme.primary,
                        style = TextStyle(fontSize = textSize.sp, fontWeight = FontWeight.Normal, fontFamily = outfitFont),
                        textAlign = TextAlign.Center
                    )
                }
            )

           // A format of "PM" starts on index 1. "AM", null or any other value starts on index 0.
           if (hourCycle == 0) WheelView(
                    itemCount = timeFormat.size,
                    size = DpSize(width = 100.dp, height = itemHeight.dp),
                    modifier = Modifier.weight(2f),
                    startIndex = if (timeState.value.format == "PM") 1 else 0,
                    rowCount = visibleItems,
                    onFocusItem = onFormatChanged,
                    selectorOptions = SelectorOptions().copy(false, isLooping),
                    content = {
                        Text(
                            modifier = Modifier.width(100.dp),
                            text = timeFormat[it],
                            color = MaterialTheme.colorScheme.primary,
                            style = TextStyle(fontSize = textSize.sp, fontWeight = FontWeight.Normal, fontFamily = outfitFont),
                            textAlign = TextAlign.Center
                        )
                    }
           )

        }
        // Drawn last, so it sits over the wheels. Its six colors are spread evenly, so the outer
        // two fifths at each edge carry the tint and the middle stays clear around the band.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(
                    Brush.verticalGradient(
                        listOf(
                            Color(0xC6F1F2F0), Color(0xC6F1F2F0), Color.Transparent,
                            Color.Transparent, Color(0xC6F1F2F0), Color(0xC6F1F2F0)
                        )
                    )
                )
        )
    }
}
