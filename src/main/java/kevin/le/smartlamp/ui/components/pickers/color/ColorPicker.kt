/*
 * Draws a tappable rounded color swatch with a label in its top-left corner and the color's hex
 * text in its bottom-right corner, both tinted for contrast against the swatch. It holds no state:
 * the caller supplies the color and handles taps through onClick, which runs after haptic
 * feedback. The preview renders one sample color inside the app theme.
 */
package kevin.le.smartlamp.ui.components.pickers.color

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.luminance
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
import kevin.le.smartlamp.utils.toHex

@Composable
fun ColorPicker(modifier: Modifier = Modifier, color: Color, onClick: () -> Unit = {}) {
    // The composition local is read here, in composable scope, because the click lambda below is
    // not composable and cannot read it.
    val haptics = LocalHapticFeedback.current
    // Light backgrounds get the primary color, dark ones the on-primary color, for contrast
    val textColor = if (color.luminance() > 0.5) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onPrimary

    // Clip comes before background so the fill follows the rounded corners, and the border reuses
    // the same shape. Padding comes after clickable, so the whole swatch, including its padded
    // edge, responds to taps.
    Box(
        modifier = modifier
            .clip(RoundedCornerShape(32.dp))
            .background(color)
            .border(3.dp, MaterialTheme.colorScheme.onBackground, RoundedCornerShape(32.dp))
            .clickable {
                // Feedback fires before the callback, so the tap is felt even if onClick does
                // heavy work.
                haptics.performHapticFeedback(HapticFeedbackType.LongPress)
                onClick()
            }
            .padding(16.dp),
        contentAlignment = Alignment.TopStart
    ) {
        Text(
            text = stringResource(R.string.rgb),
            style = TextStyle(
                fontFamily = outfitFont,
                fontWeight = FontWeight.Normal,
                fontSize = 24.sp
            ),
            color = textColor
        )

        // This overrides the Box's top-start alignment, placing the hex text in the opposite
        // corner from the label.
        Text(
            text = color.toHex(),
            style = TextStyle(fontFamily = outfitFont, fontWeight = FontWeight.Bold, fontSize = 16.sp),
            modifier = Modifier.align(Alignment.BottomEnd),
            color = textColor
        )
    }
}

@Preview
@Composable
private fun Preview() {
    WiseLampTheme {
        ColorPicker(color = Color(0xff6ae5c7))
    }
}
