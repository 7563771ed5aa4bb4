/*
 * Builds a bottom-style sheet for picking an output level, with a confirm header, a percentage
 * label over a slider, an "OR" separator and a full-power action. The sheet keeps no state of its
 * own. The caller passes the current value in and gets slider moves through onValueChange, so it
 * must feed the new value back for the label and slider to change. The confirm and full-power
 * clicks both play a long-press haptic before calling the caller's callback.
 */
package kevin.le.smartlamp.ui.screens.plug.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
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
import kevin.le.smartlamp.ui.components.buttons.ConfirmButton
import kevin.le.smartlamp.ui.components.sliders.Slider
import kevin.le.smartlamp.ui.theme.Black38
import kevin.le.smartlamp.ui.theme.Black58
import kevin.le.smartlamp.ui.theme.outfitFont
import kevin.le.smartlamp.ui.theme.WiseLampTheme
import kotlin.math.roundToInt

@Composable
fun PowerOutputSheet(
    value: Float = 0.0f,
    onFullPowerClick: () -> Unit = {},
    onConfirmClick: () -> Unit = {},
    onValueChange: (Float) -> Unit = {}
) {
    // Read once during composition and captured by the click lambdas below, because composition
    // locals cannot be read inside a click handler.
    val haptic = LocalHapticFeedback.current
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(MaterialTheme.colorScheme.onBackground),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Header
        Header {
            // Feedback is issued before the callback, so it plays whatever the callback then does.
            haptic.performHapticFeedback(HapticFeedbackType.LongPress)
            onConfirmClick()
        }

        // Content
        Column(
            modifier = Modifier
                .padding(horizontal = 16.dp)
                .padding(bottom = 16.dp)
                .fillMaxWidth(),
            verticalArrangement = Arrangement.spacedBy(16.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The raw value goes down unchanged, and changes go straight back up to the caller
            // with no clamping or rounding here.
            OutputSlider(value, onValueChange)
            Divider()
            FullPowerButton {
                haptic.performHapticFeedback(HapticFeedbackType.LongPress)
                onFullPowerClick()
            }
        }
    }
}

/**
 * Places the confirm button before the title. The click lambda it receives already includes the
 * haptic call from PowerOutputSheet.
 */
@Composable
private fun Header(onConfirmClick: () -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(MaterialTheme.colorScheme.onBackground)
            .padding(horizontal = 16.dp)
            .padding(bottom = 16.dp),
        horizontalArrangement = Arrangement.spacedBy(16.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        ConfirmButton(onConfirmClick)
        Text(
            text = stringResource(id = R.string.power_output),
            color = MaterialTheme.colorScheme.onPrimary,
            style = MaterialTheme.typography.titleLarge
        )
    }
}

@Composable
private fun OutputSlider(value: Float = 0.0f, onValueChange: (Float) -> Unit = {}) {
    // End alignment puts the percentage label at the trailing edge above the full-width slider.
    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.spacedBy(4.dp),
        horizontalAlignment = Alignment.End
    ) {
        // The value is treated as a fraction. For example, 0.456 becomes 45.6, which rounds to 46
        // and shows "46%". Nothing is clamped, so 1.2 shows "120%", and a NaN value makes
        // roundToInt throw.
        val output = (100 * value).roundToInt()
        Text(
            text = "$output%",
            color = MaterialTheme.colorScheme.onPrimary,
            style = TextStyle(
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = outfitFont
            )
        )
        // The slider gets the same value as the label, so the number and the slider position
        // always come from one source.
        Slider(
            modifier = Modifier.fillMaxWidth(),
            colors = listOf(Black58, Color(0xFFFEFEFE)),
            outlineColor = Black38,
            value = value,
            onValueChanged = onValueChange
        )
    }
}

@Composable
private fun Divider() {
    // The two weight(1F) dividers share the width left after the text equally, which keeps "OR"
    // centred between two equal lines.
    Row(
        modifier = Modifier,
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        HorizontalDivider(
            modifier = Modifier
                .weight(1F)
                .height(2.dp)
                .background(MaterialTheme.colorScheme.secondary)
        )
        Text(
            text = "OR",
            color = MaterialTheme.colorScheme.secondary,
            style = TextStyle(
                fontSize = 16.sp,
                fontWeight = FontWeight.Normal,
                fontFamily = outfitFont
            )
        )
        HorizontalDivider(
            modifier = Modifier
                .weight(1F)
                .height(2.dp)
                .background(MaterialTheme.colorScheme.secondary)
        )
    }
}

@Preview
@Composable
private fun Preview() {
    WiseLampTheme {
        // Uses every default, so it shows "0%" and all clicks do nothing.
        PowerOutputSheet()
    }
}
