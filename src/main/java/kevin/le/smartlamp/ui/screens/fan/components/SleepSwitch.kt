/*
 * Renders a tappable card showing the sleep mode state and passes taps to the caller. It keeps no
 * state of its own, so the caller must supply isOn and change it in onClick for the card to
 * update. The fill and text colors swap with isOn, and enabled controls both dimming and whether
 * taps register.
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
fun SleepSwitch(
    modifier: Modifier = Modifier,
    isOn: Boolean,
    enabled: Boolean = true,
    onClick: () -> Unit = {}
) {
    // This is read during composition so the click lambda can fire a long-press haptic before
    // calling onClick. The haptic always runs first, then the callback.
    val hapticFeedback = LocalHapticFeedback.current
    // The container and text colors invert together. When on, the fill is onBackground and the
    // text is onPrimary; when off, the fill is background and the text is primary. The border
    // stays onBackground in both cases, so the off card keeps a visible outline.
    val colorContainer =
        if (isOn) MaterialTheme.colorScheme.onBackground else MaterialTheme.colorScheme.background
    val contentColor =
        if (isOn) MaterialTheme.colorScheme.onPrimary else MaterialTheme.colorScheme.primary
    // Modifier order matters here. Clip comes before background so the fill gets the rounded
    // corners, and padding comes last so it insets the content without shrinking the clickable
    // area or the border. When disabled, alpha dims everything to 0.4 and clickable ignores taps.
    Column(
        modifier = modifier
            .clip(RoundedCornerShape(32.dp))
            .alpha(if (enabled) 1f else 0.4f)
            .background(colorContainer)
            .border(
                width = 3.dp,
                color = MaterialTheme.colorScheme.onBackground,
                shape = RoundedCornerShape(32.dp)
            )
            .clickable(enabled = enabled, onClick = {
                hapticFeedback.performHapticFeedback(HapticFeedbackType.LongPress)
                onClick()
            })
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        Text(
            text = stringResource(R.string.sleep_mode),
            color = contentColor,
            style = TextStyle(
                fontSize = 18.sp,
                fontWeight = FontWeight.Normal,
                fontFamily = outfitFont
            )
        )
        // softWrap false together with maxLines 1 keeps the state word on a single line even in a
        // narrow card.
        Text(
            text = stringResource(if (isOn) R.string.on else R.string.off),
            color = contentColor,
            softWrap = false,
            maxLines = 1,
            style = TextStyle(
                fontSize = 30.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = outfitFont
            )
        )
        // The 96dp width with aspectRatio 1 gives a square 96 by 96 box, whatever the glyph's
        // size.
        Text(
            text = "\uD83C\uDF19",
            modifier = Modifier
                .width(96.dp)
                .aspectRatio(1f),
            color = contentColor,
            style = TextStyle(
                fontSize = 64.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = outfitFont
            )
        )

    }
}
