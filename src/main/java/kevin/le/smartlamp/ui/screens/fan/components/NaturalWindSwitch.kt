/*
 * Draws a rounded card that toggles a natural-wind mode, showing a label, an on/off word and a
 * leaf icon. Its colors swap with `isOn`, and when `enabled` is false it fades to 40% opacity and
 * ignores taps. The card keeps no state of its own: the caller holds `isOn` and flips it in
 * `onClick`, as the preview does.
 */
package kevin.le.smartlamp.ui.screens.fan.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kevin.le.smartlamp.R
import kevin.le.smartlamp.ui.modifier.innerShadow
import kevin.le.smartlamp.ui.modifier.outerShadow
import kevin.le.smartlamp.ui.theme.WiseLampTheme
import kevin.le.smartlamp.ui.theme.outfitFont

@Composable
fun NaturalWindSwitch(
    modifier: Modifier = Modifier,
    isOn: Boolean,
    enabled: Boolean = true,
    onClick: () -> Unit = {}
) {
    val hapticFeedback = LocalHapticFeedback.current

    // When on, the card fills with `onBackground` and its text uses `onPrimary`. When off, it
    // fills with `background` and its text uses `primary`, so the card looks inverted between the
    // two states.
    val bgColor =
        if (isOn) MaterialTheme.colorScheme.onBackground else MaterialTheme.colorScheme.background
    val onOffColor =
        if (isOn) MaterialTheme.colorScheme.onPrimary else MaterialTheme.colorScheme.primary

    // Vibrate before forwarding the click
    val onClickWithFeedback = remember(hapticFeedback, onClick) {
        {
            hapticFeedback.performHapticFeedback(HapticFeedbackType.LongPress)
            onClick()
        }
    }
    // Modifier order matters here. `clip` comes before `background` so the fill and the tap ripple
    // follow the 32dp corners. `alpha` sits outside `background` and `border`, so the dimming
    // covers the whole card. `clickable` comes before `padding`, so the padded area also counts as
    // part of the touch target.
    Column(
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.Start,
        modifier = modifier
            .clip(RoundedCornerShape(32.dp))
            .alpha(if (enabled) 1f else 0.4f)
            .background(bgColor)
            .border(3.dp, MaterialTheme.colorScheme.onBackground, RoundedCornerShape(32.dp))
            .clickable(
                enabled = enabled,
                onClick = onClickWithFeedback
            )
            .padding(16.dp)
    ) {
        Text(
            text = stringResource(R.string.natural_wind),
            style = TextStyle(
                fontSize = 18.sp,
                fontWeight = FontWeight.Normal,
                fontFamily = outfitFont
            ),
            color = onOffColor
        )
        // `softWrap` is false and `maxLines` is 1, so the state word stays on one line even in a
        // narrow card.
        Text(
            text = if (isOn) stringResource(R.string.on) else stringResource(R.string.off),
            style = TextStyle(
                fontSize = 30.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = outfitFont
            ),
            color = onOffColor,
            softWrap = false,
            maxLines = 1,
        )
        // The leaf takes the same `isOn` value, so it changes together with the text.
        LeafIcon(isOn)
    }
}

@Composable
fun LeafIcon(
    isOn: Boolean
) {
    // The on leaf gets a green glow from `outerShadow`, which is applied before `clip` so the glow
    // can draw outside the leaf outline. It also gets a green fill and an inner shadow.
    if (isOn) {
        val inner = LeafShape()
        Box(
            modifier = Modifier
                .width(96.dp)
                .aspectRatio(1f)
                .outerShadow(LeafShape(), Color(0xFF73D85C), 10.dp)
                .clip(inner)
                .background(Color(0xFF73D85C))
                .innerShadow(inner, Color.Black.copy(alpha = 0.35f), blur = 8.dp, offsetY = 4.dp)
        )
    } else {
        // The off leaf has no glow and uses the theme background as its fill. It keeps the same
        // inner shadow, so it looks pressed into the card.
        val inner = LeafShape()
        Box(
            modifier = Modifier
                .width(96.dp)
                .aspectRatio(1f)
                .clip(inner)
                .background(MaterialTheme.colorScheme.background)
                .innerShadow(inner, Color.Black.copy(alpha = 0.35f), blur = 8.dp, offsetY = 4.dp)
        )
    }
}

@Preview()
@Composable
private fun Preview() {
    // The first switch toggles this state on each tap. The second is fixed off with an empty
    // click, so the preview shows both looks side by side.
    val isOn = remember { mutableStateOf(true) }
    WiseLampTheme {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(MaterialTheme.colorScheme.background)
                .padding(horizontal = 24.dp, vertical = 20.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            NaturalWindSwitch(
                isOn = isOn.value,
                onClick = { isOn.value = !isOn.value }
            )
            NaturalWindSwitch(
                isOn = false,
                onClick = {}
            )
        }
    }
}
