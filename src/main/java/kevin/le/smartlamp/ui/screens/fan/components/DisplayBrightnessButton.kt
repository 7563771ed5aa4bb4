/*
 * Shows a rounded card with the current display brightness level and lets the user pick a new one
 * from a dialog. Tapping the card plays a haptic pulse and sets a local flag that makes the dialog
 * appear. Choosing a level in the dialog passes it to onLevelSelected and closes the dialog. The
 * component never stores the chosen level, so the card changes only when the caller passes a new
 * level back in.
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
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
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
fun DisplayBrightnessButton(modifier: Modifier = Modifier, level: Int, onLevelSelected: (Int) -> Unit = {}) {
    val haptic = LocalHapticFeedback.current
    // This flag is the only local state. remember keeps it across recompositions; the card click
    // sets it, and every dialog exit path clears it.
    var openDialog by remember { mutableStateOf(false) }
    // Modifier order matters here. clip comes before background so the fill is rounded, and
    // clickable comes before padding so the padded area also responds to taps.
    Column(
        modifier = modifier
            .clip(RoundedCornerShape(32.dp))
            .background(MaterialTheme.colorScheme.background)
            .border(3.dp, MaterialTheme.colorScheme.onBackground, RoundedCornerShape(32.dp))
            .clickable(
                onClick = {
                    haptic.performHapticFeedback(HapticFeedbackType.LongPress)
                    openDialog = true
                }
            )
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = stringResource(R.string.Display),
            color = MaterialTheme.colorScheme.primary,
            style = TextStyle(
                fontSize = 18.sp,
                fontWeight = FontWeight.Normal,
                fontFamily = outfitFont,
            )
        )
        // A level of 0 shows the localized off string; any other value, e.g. 3, shows "Level 3".
        // Nothing checks the range, so values outside 0..8 are displayed as given.
        Text(
            text = if (level == 0) stringResource(R.string.off) else "Level $level",
            color = MaterialTheme.colorScheme.primary,
            style = TextStyle(
                fontSize = 30.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = outfitFont,
            )
        )
        Text(
            text = "☀",
            modifier = Modifier
                .width(96.dp)
                .aspectRatio(1f),
            color = MaterialTheme.colorScheme.primary,
            style = TextStyle(
                fontSize = 56.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = outfitFont,
            ),
        )
    }
    // The dialog is composed only while the flag is true. onDismissRequest clears it when the user
    // dismisses the dialog, for example by tapping outside it.
    if (openDialog) {
        AlertDialog(
            onDismissRequest = { openDialog = false },
            confirmButton = {

            },
            dismissButton = { TextButton(onClick = { openDialog = false }) {

            } },
            title = {

            },
            text = {
                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // Offers nine choices, 0 through 8 inclusive, using the same label rule as the
                    // card, where 0 reads as off.
                    for (i in 0..8) {
                        // Reports the choice before closing.
                        TextButton(onClick = {
                            onLevelSelected(i)
                            openDialog = false
                        }) {
                            Text(text = if (i == 0) stringResource(R.string.off) else "Level $i")
                        }
                    }
                }

            },
        )
    }
}
