/*
 * Renders a tappable card showing a night-light label, an on/off word and a moon icon, all styled
 * from the isOn flag passed in. The card holds no state of its own: a tap plays haptic feedback
 * and then calls onClick, and the caller must flip isOn so the card recomposes with the new look,
 * as the preview does with a remembered boolean. MoonIcon picks one of two styled boxes from the
 * same flag.
 */
package kevin.le.smartlamp.ui.components.switchs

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
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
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
fun NightLightSwitch(
    modifier: Modifier = Modifier,
    isOn: Boolean,
    onClick: () -> Unit = {},
) {
    // Read during composition so the click lambda below can use it later.
    val hapticFeedback = LocalHapticFeedback.current
    // Fill colors swap roles by state. When on, the fill is onBackground, the same color as the
    // border, so the outline blends in. When off, the fill is background and the onBackground
    // border shows as an outline.
    val containerColor = if (isOn) {
        MaterialTheme.colorScheme.onBackground
    } else {
        MaterialTheme.colorScheme.background
    }
    // Text color is paired with the fill: onPrimary when on, primary when off.
    val contentColor = if (isOn) {
        MaterialTheme.colorScheme.onPrimary
    } else {
        MaterialTheme.colorScheme.primary
    }
    val shape = RoundedCornerShape(32.dp)

    // Modifier order matters here. Clip comes before background and clickable, so both the fill
    // and the touch area are confined to the rounded shape. Padding comes last, so the 16 dp inset
    // sits inside the bordered, clickable area.
    Column(
        modifier = modifier
            .clip(shape = shape)
            .background(color = containerColor)
            .border(width = 3.dp, color = MaterialTheme.colorScheme.onBackground, shape = shape)
            .clickable {
                // Feedback plays before the callback, so it still plays when onClick is the empty
                // default.
                hapticFeedback.performHapticFeedback(HapticFeedbackType.LongPress)
                onClick.invoke()
            }
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.Start
    ) {
        // Both texts turn off wrapping and allow one line, so a long localized label is cut off
        // instead of making the card taller.
        Text(
            text = stringResource(R.string.night_light),
            color = contentColor,
            style = TextStyle(
                fontFamily = outfitFont,
                fontWeight = FontWeight.Normal,
                fontSize = 24.sp
            ),
            softWrap = false,
            maxLines = 1
        )
        // The on/off word depends only on isOn.
        Text(
            text = stringResource(if (isOn) R.string.on else R.string.off),
            color = contentColor,
            style = TextStyle(
                fontFamily = outfitFont,
                fontWeight = FontWeight.Bold,
                fontSize = 36.sp
            ),
            softWrap = false,
            maxLines = 1
        )
        MoonIcon(isOn = isOn)
    }
}

@Composable
private fun MoonIcon(
    isOn: Boolean,
) {
    // Both branches use a box 96 dp wide with aspect ratio 1, which gives a 96 by 96 dp square. In
    // the on branch the outer shadow is placed before clip, because clip confines everything drawn
    // by later modifiers to the moon shape. The inner shadow comes after background so it is drawn
    // over the fill.
    if (isOn) {
        Box(
            Modifier
                .width(96.dp)
                .aspectRatio(1f)
                .outerShadow(
                    shape = MoonShape(),
                    color = Color(0xFFEA9B36),
                    blur = 10.dp,
                )
                .clip(shape = MoonShape())
                .background(color = Color(0xFFEA9B36))
                .innerShadow(
                    shape = MoonShape(),
                    color = Color.Black.copy(alpha = 0.35f),
                    blur = 8.dp,
                    offsetY = 4.dp,
                )
        )
    } else {
        // The off state has no outer shadow and fills with the theme background, the same as the
        // off card. Only the inner shadow sets the moon apart.
        Box(
            Modifier
                .width(96.dp)
                .aspectRatio(1f)
                .clip(shape = MoonShape())
                .background(color = MaterialTheme.colorScheme.background)
                .innerShadow(
                    shape = MoonShape(),
                    color = Color.Black.copy(alpha = 0.35f),
                    blur = 8.dp,
                    offsetY = 4.dp,
                )
        )
    }
}

@Preview(showBackground = true)
@Composable
private fun Preview() {
    // The preview keeps its own state because NightLightSwitch never toggles itself. The onClick
    // below flips this value, which recomposes the switch in its other state.
    var isOn by remember {
        mutableStateOf(true)
    }
    WiseLampTheme {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(color = MaterialTheme.colorScheme.background)
                .padding(horizontal = 24.dp, vertical = 20.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            NightLightSwitch(
                isOn = isOn,
                onClick = {
                    isOn = !isOn
                }
            )
        }
    }
}
