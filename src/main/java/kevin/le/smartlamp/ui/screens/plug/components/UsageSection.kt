package kevin.le.smartlamp.ui.screens.plug.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.VerticalDivider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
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

/**
 * UsageSection is a composable function that displays the current and total usage statistics.
 * It shows the current power consumption and total energy usage along with a recalculate button.
 *
 * @param modifier Modifier to be applied to the Column layout.
 * @param now The current power consumption in kWh.
 * @param total The total energy usage in kWh.
 * @param onRecalculateButtonClicked Callback to be invoked when the recalculate button is clicked.
 */
@Composable
fun UsageSection(
    modifier: Modifier = Modifier,
    now: String,
    total: String,
    onRecalculateButtonClicked: () -> Unit
) {
    // Composition locals can only be read during composition, so the haptic handle is captured
    // here for use inside the click lambda.
    val hapticFeedback = LocalHapticFeedback.current
    // Modifier order matters: clipping before background keeps the fill inside the rounded
    // corners, the border reuses the same 32dp shape, and padding comes last so content sits
    // inside the 3dp border.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(32.dp))
            .background(MaterialTheme.colorScheme.background)
            .border(3.dp, MaterialTheme.colorScheme.onBackground, RoundedCornerShape(32.dp))
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.Start
    ) {
        // Haptic feedback fires before the caller's callback, so the user feels the press even if
        // the callback is slow or throws.
        Header(
            onRecalculateButtonClicked = {
                hapticFeedback.performHapticFeedback(HapticFeedbackType.LongPress)
                onRecalculateButtonClicked()
            }
        )
        // Use a Row to display the current and total usage side by side
        // with a vertical divider in between.
        Row(
            modifier = Modifier.wrapContentHeight(),
            horizontalArrangement = Arrangement.spacedBy(16.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Both stats take weight 1f, so they split the width left after the divider and the
            // 16dp gaps equally, whatever their text length.
            StatsItem(
                modifier = Modifier.weight(1f),
                title = stringResource(R.string.now),
                value = now,
                unit = "kWh",
            )
            // The Row wraps its content height, so the divider is given a fixed 48dp height.
            VerticalDivider(
                modifier = Modifier.height(48.dp),
                thickness = 3.dp,
                color = MaterialTheme.colorScheme.primary
            )
            StatsItem(
                modifier = Modifier.weight(1f),
                title = stringResource(R.string.total),
                value = total,
                unit = "kWh"
            )
        }
    }
}

@Composable
private fun Header(
    onRecalculateButtonClicked: () -> Unit
) {
    Row(
        modifier = Modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // The weighted title takes all free width, pushing the button to the end.
        Text(
            text = stringResource(R.string.usage),
            modifier = Modifier.weight(1f),
            color = MaterialTheme.colorScheme.primary,
            style = TextStyle(
                fontFamily = outfitFont,
                fontWeight = FontWeight.Normal,
                fontSize = 24.sp
            )
        )
        RecalculateButton(
            onClick = { onRecalculateButtonClicked() }
        )
    }
}

@Preview
@Composable
private fun Preview() {
    WiseLampTheme {}
}
