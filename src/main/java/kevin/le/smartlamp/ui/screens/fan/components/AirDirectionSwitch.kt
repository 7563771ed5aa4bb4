/*
 * Draws a rounded, clickable card that shows the air direction as either blow or vent, with a
 * fixed label, the current mode in bold and a fan icon. The isBlow flag picks the fill and text
 * colors, the mode text and the icon's reverse flag. When enabled is false, the card fades to 40%
 * opacity and ignores taps. When enabled, a tap plays a haptic pulse and then calls onClick. The
 * preview pairs two switches driven by opposite values of one flag, with a slider for speed.
 */
package kevin.le.smartlamp.ui.screens.fan.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Slider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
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
import kevin.le.smartlamp.ui.theme.WiseLampTheme
import kevin.le.smartlamp.ui.theme.outfitFont

@Composable
fun AirDirectionSwitch(
    modifier: Modifier = Modifier,
    speed: Int,
    isBlow: Boolean,
    enabled: Boolean = true,
    onClick: () -> Unit = {},
) {
    val haptic = LocalHapticFeedback.current

    // The card is filled with onBackground while blowing and with background otherwise, so the
    // blowing card looks inverted. The border below always uses onBackground, so the outline stays
    // visible in both states.
    val onBackground =
        if (isBlow) MaterialTheme.colorScheme.onBackground
        else MaterialTheme.colorScheme.background

    // The text color pairs with the fill: onPrimary on the inverted card and primary on the plain
    // one.
    val onPrimary =
        if (isBlow) MaterialTheme.colorScheme.onPrimary else MaterialTheme.colorScheme.primary

    // Clipping comes before background so the fill follows the rounded corners. Clickable comes
    // before padding so the padded area also takes taps.
    Column(
        modifier =
            modifier
                .clip(RoundedCornerShape(32.dp))
                .alpha(if (enabled) 1f else .4f)
                .background(onBackground)
                .border(3.dp, MaterialTheme.colorScheme.onBackground, RoundedCornerShape(32.dp))
                .clickable(enabled = enabled) {
                    // The haptic pulse plays before the callback. It never plays while disabled,
                    // because clickable is turned off then.
                    haptic.performHapticFeedback(HapticFeedbackType.LongPress)
                    onClick()
                }
                .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        Text(
            text = stringResource(R.string.air_direction_oneline),
            color = onPrimary,
            style =
                TextStyle(fontSize = 18.sp, fontWeight = FontWeight.Normal, fontFamily = outfitFont),
        )
        Text(
            text = stringResource(if (isBlow) R.string.blow else R.string.vent),
            color = onPrimary,
            style =
                TextStyle(fontSize = 30.sp, fontWeight = FontWeight.Bold, fontFamily = outfitFont),
        )
        // Speed and isBlow are passed through unchanged, with isBlow as the reverse flag.
        FanIcon(speed = speed, reverse = isBlow)
    }
}

@Preview
@Composable
private fun Preview() {
    var speed by remember { mutableIntStateOf(50) }
    var blow by remember { mutableStateOf(false) }

    WiseLampTheme {
        Column(
            modifier =
                Modifier.fillMaxWidth()
                    .background(MaterialTheme.colorScheme.background)
                    .padding(horizontal = 24.dp, vertical = 20.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Row(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top,
            ) {
                // The two switches get opposite isBlow values and both flip the same flag, so
                // exactly one shows blow. With blow = false, this one shows vent and the next
                // shows blow, and a tap on either swaps them.
                AirDirectionSwitch(speed = speed, isBlow = blow, onClick = { blow = !blow })

                AirDirectionSwitch(
                    speed = speed,
                    isBlow = !blow,
                    onClick = { blow = !blow },
                )
            }

            Text("Speed: $speed")
            Slider(
                value = speed.toFloat(),
                onValueChange = { speed = it.toInt() },
                valueRange = 0f..100f,
            )
        }
    }
}
