/*
 * Draws a tappable rounded card with a label, an indicator bar and an on/off word, with its colors
 * inverted according to isOn. The card keeps no state of its own: the caller supplies isOn and
 * must flip it inside onClick, as the preview does with a remembered Boolean. PowerSwitch picks
 * the colors and lays out the column, then hands the bar to IndicatorLight, which draws a glowing
 * gradient when on and a sunken grey track when off.
 */
package kevin.le.smartlamp.ui.components.switchs

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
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
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.PreviewLightDark
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import kevin.le.smartlamp.R
import kevin.le.smartlamp.ui.modifier.innerShadow
import kevin.le.smartlamp.ui.modifier.shadow
import kevin.le.smartlamp.ui.theme.DarkViolet
import kevin.le.smartlamp.ui.theme.outfitFont
import kevin.le.smartlamp.ui.theme.Orchid
import kevin.le.smartlamp.ui.theme.WiseLampTheme

@Composable
fun PowerSwitch(
    modifier: Modifier = Modifier,
    isOn: Boolean,
    label: String = stringResource(R.string.power),
    onClick: () -> Unit = {},
) {
    val haptic = LocalHapticFeedback.current
    // When on, the card fills with onBackground and its text uses onPrimary. When off, it fills
    // with background and its text uses primary, so the border always matches the fill only in the
    // on state.
    val containerColor =
        if (isOn)
            MaterialTheme.colorScheme.onBackground
        else
            MaterialTheme.colorScheme.background
    val contentColor =
        if (isOn)
            MaterialTheme.colorScheme.onPrimary
        else
            MaterialTheme.colorScheme.primary
    // One shape serves both clip and border, so the stroke follows the same 32dp corners that
    // bound the fill and the ripple.
    val shape = RoundedCornerShape(32.dp)
    // Modifier order matters here: clip comes before background so the fill is rounded, and
    // clickable comes before padding so the whole card, padding included, reacts to taps.
    Column(
        modifier = modifier
            .clip(shape)
            .background(containerColor)
            .border(
                width = 3.dp,
                color = MaterialTheme.colorScheme.onBackground,
                shape = shape,
            )
            .clickable {
                // The haptic pulse fires before onClick on every tap, whatever the current state.
                haptic.performHapticFeedback(HapticFeedbackType.LongPress)
                onClick()
            }
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        // With softWrap off and maxLines at 1, a long label stays on one line and is cut off
        // rather than pushing the card taller.
        Text(
            text = label,
            color = contentColor,
            softWrap = false,
            maxLines = 1,
            style = TextStyle(
                fontSize = 24.sp,
                fontWeight = FontWeight.Normal,
                fontFamily = outfitFont
            )
        )
        IndicatorLight(isOn)
        // The status word is read from string resources each time isOn changes, so it follows the
        // device locale.
        Text(
            text = stringResource(if (isOn) R.string.on else R.string.off),
            color = contentColor,
            softWrap = false,
            maxLines = 1,
            style = TextStyle(
                fontSize = 36.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = outfitFont
            )
        )
    }
}

@Composable
private fun IndicatorLight(
    isOn: Boolean,
) {
    // In the on state, shadow comes before clip, so the clip does not cut the glow. The gradient
    // is symmetric: DarkViolet at both ends, solid Orchid from 40% to 60%. The off bar instead
    // clips, fills with surfaceVariant and adds an inner shadow on the same 16dp shape, offset 2dp
    // down, so the track looks recessed.
    if (isOn)
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(8.dp)
                .shadow(
                    color = DarkViolet,
                    blur = 16.dp
                )
                .clip(RoundedCornerShape(16.dp))
                .background(
                    brush = Brush.horizontalGradient(
                        0.0f to DarkViolet,
                        0.4f to Orchid,
                        0.6f to Orchid,
                        1.0f to DarkViolet
                    )
                )
        )
    else
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(8.dp)
                .clip(RoundedCornerShape(16.dp))
                .background(MaterialTheme.colorScheme.surfaceVariant)
                .innerShadow(
                    shape = RoundedCornerShape(16.dp),
                    color = Color.Black.copy(alpha = 0.35f),
                    blur = 4.dp,
                    offsetY = 2.dp
                )
        )
}

@PreviewLightDark
@Composable
private fun Preview() {
    // The preview holds its own Boolean because PowerSwitch only renders the isOn it is given.
    var state by remember { mutableStateOf(false) }

    WiseLampTheme {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(
                    color = MaterialTheme.colorScheme.background,
                )
                .padding(horizontal = 24.dp, vertical = 20.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // A literal label replaces the string-resource default here, and onClick inverts the
            // preview state to show both looks.
            PowerSwitch(
                isOn = state,
                label = "Power",
                onClick = {
                    state = !state
                },
            )
        }
    }
}
