/*
 * Draws a tappable card that shows a labelled on/off state above a shield emblem with a house
 * shape centred on it. The card keeps no state of its own: the caller passes checked and must flip
 * it inside onClick, as the preview does with remembered state. Both colours, both icons and the
 * second label switch on that one flag. The card's fill and its text swap theme roles between the
 * two states.
 */
package kevin.le.smartlamp.ui.components.switchs

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.width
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
import kevin.le.smartlamp.ui.modifier.outerShadow
import kevin.le.smartlamp.ui.theme.WiseLampTheme
import kevin.le.smartlamp.ui.theme.DarkViolet
import kevin.le.smartlamp.ui.theme.outfitFont
import kevin.le.smartlamp.ui.theme.Orchid

@Composable
fun SentryModeSwitch(
    modifier: Modifier = Modifier,
    checked: Boolean,
    onClick: () -> Unit = {},
) {
    // Read during composition so the click lambda below can use it later.
    val haptic = LocalHapticFeedback.current
    // Checked fills the card with onBackground. Since the border is always onBackground, a checked
    // card looks solid and an unchecked one looks outlined.
    val bgColor = if (checked) MaterialTheme.colorScheme.onBackground else MaterialTheme.colorScheme.background
    val contentColor = if (checked) MaterialTheme.colorScheme.onPrimary else MaterialTheme.colorScheme.primary
    // Order matters here. Clipping before the background keeps the fill inside the rounded
    // corners. Placing clickable before padding makes the whole card, padding included, the touch
    // target.
    Column(
        modifier = modifier
            .clip(RoundedCornerShape(32.dp))
            .background(bgColor)
            .border(
                3.dp,
                MaterialTheme.colorScheme.onBackground, RoundedCornerShape(32.dp)
            )
            .clickable {
                // Haptic feedback fires on every tap, before the caller's handler runs, whatever
                // the current state.
                haptic.performHapticFeedback(HapticFeedbackType.LongPress)
                onClick()
            }
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // With softWrap false and maxLines 1, a long translated label stays on one line instead of
        // growing the card taller.
        Text(
            text = stringResource(R.string.sentry_mode),
            color = contentColor,
            softWrap = false,
            maxLines = 1,
            style = TextStyle(
                fontFamily = outfitFont,
                fontSize = 24.sp,
                fontWeight = FontWeight.Normal,
            )
        )
        // Shows the enable string when checked and the disable string otherwise, in the same
        // colour as the title.
        Text(
            text = stringResource(if (checked) R.string.enable else R.string.disable),
            color = contentColor,
            softWrap = false,
            maxLines = 1,
            style = TextStyle(
                fontFamily = outfitFont,
                fontSize = 36.sp,
                fontWeight = FontWeight.Bold,
            )
        )
        // Both icons sit centred in this Box. HomeIcon comes second, so it is drawn over the
        // middle of the 96dp shield.
        Box(
            modifier = Modifier,
            contentAlignment = Alignment.Center
        ) {
            ShieldIcon(checked)
            HomeIcon(checked)
        }
    }
}

@Composable
private fun ShieldIcon(checked: Boolean) {
    if (checked) {
        // The outer shadow is added before the clip, so it can spread outside the shield outline.
        // The gradient runs from DarkViolet at the top to Orchid at the bottom.
        Box(
            modifier = Modifier
                .width(96.dp)
                .aspectRatio(1f)
                .outerShadow(
                    shape = ShieldShape(),
                    color = DarkViolet,
                    blur = 10.dp
                )
                .clip(ShieldShape())
                .background(
                    brush = Brush.verticalGradient(
                        0.0f to DarkViolet,
                        1.0f to Orchid
                    )
                )
                .innerShadow(
                    shape = ShieldShape(),
                    color = Color.Black.copy(alpha = 0.35f),
                    blur = 8.dp,
                    offsetY = 4.dp
                ),
        )
    } else {
        // The off state keeps the same 96dp square size so the layout does not shift when toggled,
        // but drops the outer glow and gradient.
        Box(
            modifier = Modifier
                .width(96.dp)
                .aspectRatio(1f)
                .clip(ShieldShape())
                .background(MaterialTheme.colorScheme.background)
                .innerShadow(
                    shape = ShieldShape(),
                    color = Color.Black.copy(alpha = 0.35f),
                    blur = 8.dp,
                    offsetY = 4.dp
                )
        )
    }
}

@Composable
private fun HomeIcon(checked: Boolean) {
    // The house is 54dp, smaller than the shield so the shield shows around it. When checked it
    // takes the theme background with an inset shadow; otherwise it is a flat fixed grey.
    if (checked) {
        Box(
            modifier = Modifier
                .width(54.dp)
                .aspectRatio(1f)
                .clip(HomeShape())
                .background(MaterialTheme.colorScheme.background)
                .innerShadow(
                    shape = HomeShape(),
                    color = Color.Black.copy(alpha = 0.35f),
                    blur = 8.dp,
                    offsetY = 4.dp
                ),
        )
    } else {
        Box(
            modifier = Modifier
                .width(54.dp)
                .aspectRatio(1f)
                .clip(HomeShape())
                .background(Color(0xffd8d8d8)),
        )
    }
}

@Composable
@PreviewLightDark
private fun Preview() {
    // Remembered state so the first card in the preview actually toggles when tapped.
    var checked by remember { mutableStateOf(true) }
    WiseLampTheme {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(MaterialTheme.colorScheme.background)
                .padding(
                    horizontal = 24.dp,
                    vertical = 20.dp
                ),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            // Interactive card: onClick inverts the state it was given, which is the pattern
            // callers must follow.
            SentryModeSwitch(
                checked = checked,
                onClick = { checked = !checked },
            )
            // Fixed unchecked card with a no-op handler, shown beside the first one for
            // comparison.
            SentryModeSwitch(
                checked = false,
                onClick = {},
            )
        }
    }
}
