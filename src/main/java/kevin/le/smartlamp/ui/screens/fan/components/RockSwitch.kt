/*
 * A toggle card for the fan screen shows a label, the current on/off word and a large arrow glyph,
 * and it swaps its fill and text colors when checked. The caller owns the checked state: a tap
 * only plays long-press haptics and calls onClick, so the caller must flip the value itself. When
 * disabled, the card is dimmed to 40% opacity and ignores taps.
 */
package kevin.le.smartlamp.ui.screens.fan.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kevin.le.smartlamp.R
import kevin.le.smartlamp.ui.theme.outfitFont

@Composable
fun RockSwitch(
    modifier: Modifier = Modifier,
    checked: Boolean,
    enabled: Boolean = true,
    onClick: () -> Unit = {}
) {

    val haptic = LocalHapticFeedback.current
    // Checked cards fill with onBackground and use onPrimary text, and unchecked cards fill with
    // background and use primary text, so the text always contrasts with the fill.
    val backgroundColor = if (checked) MaterialTheme.colorScheme.onBackground else MaterialTheme.colorScheme.background
    val textColor = if (checked) MaterialTheme.colorScheme.onPrimary else MaterialTheme.colorScheme.primary
    val shape = RoundedCornerShape(32.dp)
    // Order matters here: clip comes before background so the fill follows the rounded shape, the
    // border uses the same 32dp shape, and clickable comes before padding so the whole card,
    // including its 16dp inset, takes taps.
    Column(modifier = modifier.clip(shape).alpha(if (enabled) 1f else 0.4f).background(backgroundColor).border(3.dp, MaterialTheme.colorScheme.onBackground, shape).clickable(enabled = enabled) {
        // This runs only when enabled is true, because clickable is disabled otherwise.
        haptic.performHapticFeedback(HapticFeedbackType.LongPress)
        onClick()
    }.padding(16.dp),verticalArrangement = Arrangement.spacedBy(8.dp), horizontalAlignment = Alignment.Start) {
        Text(
            text = stringResource(R.string.Rock),
            style = TextStyle(
                fontFamily = outfitFont,
                fontSize = 18.sp,
                fontWeight = FontWeight.Normal
            ),
            color = textColor
        )

        // Turning off wrapping and limiting this to one line keeps the 30sp state word on a single
        // line.
        Text(
            text = if (checked) stringResource(R.string.on) else stringResource(R.string.off),
            style = TextStyle(
                fontFamily = outfitFont,
                fontSize = 30.sp,
                fontWeight = FontWeight.Bold
            ),
            color = textColor,
            softWrap = false,
            maxLines = 1
        )
        // The glyph sits in a fixed 96dp square box, so the card is at least that wide.
        Text(
            text = "↔",
            style = TextStyle(
                fontFamily = outfitFont,
                fontSize = 64.sp,
                fontWeight = FontWeight.Bold
            ),
            color = textColor,
            modifier = Modifier.width(96.dp).aspectRatio(1f)
        )
    }
}
