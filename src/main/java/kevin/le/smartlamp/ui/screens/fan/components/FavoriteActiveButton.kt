/*
 * Draws a tappable card with a rounded, bordered frame that stacks a title, a larger bold subtitle
 * and a big yellow icon glyph, all in the app's outfit font. A tap first triggers haptic feedback
 * and then calls the caller's onClick.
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
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kevin.le.smartlamp.ui.theme.outfitFont

@Composable
fun FavoriteActionButton(
    modifier: Modifier = Modifier,
    title: String,
    subtitle: String,
    iconText: String,
    onClick: () -> Unit = {}
) {
    val haptics = LocalHapticFeedback.current
    // Modifier order matters here. Clipping first rounds the background and keeps the click ripple
    // inside the 32dp corners, and the border uses the same shape. Padding after clickable keeps
    // the 16dp inset inside the tappable area.
    Column(modifier = modifier
        .clip(RoundedCornerShape(32.dp))
        .background(MaterialTheme.colorScheme.background)
        .border(3.dp, MaterialTheme.colorScheme.onBackground, RoundedCornerShape(32.dp))
        .clickable {
            // The feedback fires on every tap, even when onClick is left as its empty default.
            haptics.performHapticFeedback(HapticFeedbackType.LongPress)
            onClick()
        }
        .padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        // The title and subtitle take the theme's primary color, so they follow the active color
        // scheme.
        Text(
            text = title,
            color = MaterialTheme.colorScheme.primary,
            style = androidx.compose.ui.text.TextStyle(
                fontSize = 18.sp,
                fontWeight = FontWeight.Normal,
                fontFamily = outfitFont
            )
        )

        Text(
            text = subtitle,
            color = MaterialTheme.colorScheme.primary,
            style = androidx.compose.ui.text.TextStyle(
                fontSize = 30.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = outfitFont
            )
        )

        // A width of 96dp with a ratio of 1 gives a 96 by 96dp box. The fixed color ignores the
        // theme, unlike the two texts above.
        Text(
            text = iconText,
            modifier = Modifier
                .width(96.dp)
                .aspectRatio(1f, matchHeightConstraintsFirst = false),
            color = Color(0xFFFFD84D),
            style = androidx.compose.ui.text.TextStyle(
                fontSize = 64.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = outfitFont
            )
        )
    }
}
