/*
 * Draws a tappable rounded card that reports a plug's power output with a heading, a percentage
 * and a status line. The isOn flag drives every visual choice: it swaps the fill and text colours,
 * and it decides whether the percentage is fixed at 100% or worked out from level. A tap gives a
 * long-press haptic pulse and then calls the caller's onClick, and the card keeps no state of its
 * own.
 */
package kevin.le.smartlamp.ui.screens.plug.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kevin.le.smartlamp.R
import kevin.le.smartlamp.ui.theme.outfitFont
import kevin.le.smartlamp.ui.theme.WiseLampTheme
import kotlin.math.roundToInt

@Composable
fun PowerOutputSection(
    modifier: Modifier = Modifier,
    level: Float = 0f,
    isOn: Boolean = true,
    onClick: () -> Unit = {}
) {
    val haptics = LocalHapticFeedback.current

    // When the plug is on, the card is filled with onBackground, and when it is off it takes the
    // plain background colour, so the two states look inverted.
    val backgroundColor = if (isOn) {
        MaterialTheme.colorScheme.onBackground
    } else {
        MaterialTheme.colorScheme.background
    }

    // The text colour flips with the fill to keep contrast, using onPrimary on the filled card and
    // primary on the unfilled one.
    val textColor = if (isOn) {
        MaterialTheme.colorScheme.onPrimary
    } else {
        MaterialTheme.colorScheme.primary
    }


    // The border is always onBackground and uses the same 32 dp shape as the clip, so the off
    // state still shows an outline where the on state's fill ends. remember is keyed on onClick
    // and haptics, so the wrapped click lambda is rebuilt only when one of them changes.
    Column(
        modifier = modifier
            .clip(RoundedCornerShape(32.dp))
            .background(backgroundColor)
            .border(
                width = 3.dp,
                color = MaterialTheme.colorScheme.onBackground,
                shape = RoundedCornerShape(32.dp)
            )
            .clickable(
                onClick = remember(onClick, haptics) {
                    {
                        // The pulse is requested before the caller's handler runs.
                        haptics.performHapticFeedback(HapticFeedbackType.LongPress)
                        onClick()
                    }
                }
            )
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.Start
    ) {

        Text(
            text = stringResource(id = R.string.output),
            color = textColor,
            style = TextStyle(
                fontSize = 24.sp,
                fontWeight = FontWeight.Normal,
                fontFamily = outfitFont
            )
        )

        // level is read only when the plug is off, and it is scaled with no clamping: 0.4 becomes
        // "40%", 0.456 rounds to "46%" and 1.5 would show "150%".
        val levelText = if (isOn) {
            "100%"
        } else {
            "${(level * 100).roundToInt()}%"
        }

        Text(
            text = levelText,
            color = textColor,
            style = TextStyle(
                fontSize = 36.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = outfitFont
            )
        )
        // The status string follows the same flag as the percentage, so "100%" always appears with
        // full_power.
        Text(
            text = stringResource(id = if (isOn) R.string.full_power else R.string.power_limited),
            color = textColor,
            style = TextStyle(
                fontSize = 16.sp,
                fontWeight = FontWeight.Normal,
                fontFamily = outfitFont
            )
        )
    }
}

@Preview
@Composable
private fun Preview() {
    WiseLampTheme {
        // isOn keeps its default of true here, so the preview shows "100%" and full_power, and the
        // 0.4 level would show as "40%" only if isOn were false.
        PowerOutputSection(
            level = 0.4f,
            modifier = Modifier.fillMaxWidth(),
            onClick = {}
        )
    }
}
