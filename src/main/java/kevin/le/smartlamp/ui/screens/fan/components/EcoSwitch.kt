/*
 * Draws a rounded, bordered ECO tile whose colors, auto-or-off label and leaf icon all follow the
 * active flag. The caller owns that state: a tap only gives haptic feedback and calls onClick, so
 * the tile changes only when the caller passes a new active value. When enabled is false, the tile
 * is dimmed to 40% opacity and ignores taps.
 */
package kevin.le.smartlamp.ui.screens.fan.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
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
fun EcoSwitch(
  modifier: Modifier = Modifier,
  active: Boolean,
  enabled: Boolean = true,
  onClick: () -> Unit = {},
) {
  val haptic = LocalHapticFeedback.current
  // Active inverts the scheme: an onBackground fill with onPrimary text, otherwise a background
  // fill with primary text.
  val containerColor =
    if (active) {
      MaterialTheme.colorScheme.onBackground
    } else {
      MaterialTheme.colorScheme.background
    }
  val contentColor =
    if (active) MaterialTheme.colorScheme.onPrimary else MaterialTheme.colorScheme.primary
  // Clip comes before background and clickable so the fill and the ripple stay rounded; padding
  // comes last, so the padded margin is part of the tappable area.
  Column(
    modifier =
      modifier
        .clip(RoundedCornerShape(32.dp))
        .alpha(if (enabled) 1f else 0.4f)
        .background(containerColor)
        .border(3.dp, MaterialTheme.colorScheme.onBackground, RoundedCornerShape(32.dp))
        .clickable(
          enabled = enabled,
          onClick =
            remember(haptic, onClick) {
              {
                // Feedback fires before onClick runs; the enclosing remember keeps this lambda
                // until haptic or onClick changes.
                haptic.performHapticFeedback(HapticFeedbackType.LongPress)
                onClick()
              }
            },
        )
        .padding(16.dp),
    verticalArrangement = Arrangement.spacedBy(8.dp),
    horizontalAlignment = Alignment.Start,
  ) {
    Text(
      text = stringResource(R.string.ECO),
      style =
        TextStyle(
          fontSize = 18.sp,
          fontWeight = FontWeight.Normal,
          fontFamily = outfitFont,
        ),
      color = contentColor,
    )
    // The large label never wraps and is cut to a single line.
    Text(
      text = stringResource(if (active) R.string.auto else R.string.off),
      style =
        TextStyle(
          fontSize = 30.sp,
          fontWeight = FontWeight.Bold,
          fontFamily = outfitFont,
        ),
      color = contentColor,
      softWrap = false,
      maxLines = 1,
    )
    // The icon gets the same active flag as the colors and label.
    LeafIcon(isOn = active)
  }
}
