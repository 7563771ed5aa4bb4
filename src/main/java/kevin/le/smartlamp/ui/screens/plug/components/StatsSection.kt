/*
 * Draws a card of electrical readings for the plug screen: a rounded, bordered column holding a
 * title and two rows of two readings each. The caller passes four strings that are already
 * formatted, and no parsing or formatting happens here. StatsSection sends frequency and voltage
 * to the first row and current and power to the second. Each row places a StatsItem cell with a
 * fixed unit label on each side of a vertical divider. A preview renders the card with sample
 * readings inside the app theme.
 */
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
 * A stats display
 *
 * @param modifier The modifier to be applied to the layout.
 * @param frequency The frequency display text
 * @param voltage The voltage display text
 * @param current The current display text
 * @param power The power display text
 */
@Composable
fun StatsSection(
    modifier: Modifier = Modifier,
    frequency: String,
    voltage: String,
    current: String,
    power: String
) {
    // Stats display
    Column(
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(32.dp))
            .background(color = MaterialTheme.colorScheme.background)
            .border(3.dp, MaterialTheme.colorScheme.onBackground, RoundedCornerShape(32.dp))
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        // Children stack top to bottom in this order, with 8dp between them from spacedBy.
        Header()
        FirstRow(frequency, voltage)
        SecondRow(current, power)
    }
}

@Composable
private fun Header() {
    // The Row gives access to weight(1f), so the single title Text takes the full width of the
    // card.
    Row {
        // Header
        Text(
            modifier = Modifier.weight(1f),
            text = stringResource(R.string.stats),
            color = MaterialTheme.colorScheme.primary,
            style = TextStyle(fontSize = 24.sp, fontWeight = FontWeight.Normal, fontFamily = outfitFont)
        )
    }
}

@Composable
private fun FirstRow(
    frequency: String,
    voltage: String
) {
    // Row height follows the tallest child, so the 48dp divider sets the minimum height and
    // CenterVertically centres the two cells against it.
    Row(
        modifier = Modifier.wrapContentHeight(),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        // Both cells use weight(1f), so they split the width left after the 3dp divider and two
        // 16dp gaps equally.
        StatsItem(
            modifier = Modifier.weight(1f),
            title = stringResource(R.string.frequency),
            value = frequency,
            unit = "Hz"
        )

        // The height is fixed at 48dp instead of stretching, so taller cell content does not
        // lengthen the divider.
        VerticalDivider(
            modifier = Modifier
                .height(48.dp),
            thickness = 3.dp,
            color = MaterialTheme.colorScheme.primary
        )

        StatsItem(
            modifier = Modifier.weight(1f),
            title = stringResource(R.string.voltage),
            value = voltage,
            unit = "V"
        )
    }
}

@Composable
private fun SecondRow(
    current: String,
    power: String
) {
    // Same layout as FirstRow, so the columns line up only while both rows keep matching weights,
    // gaps and divider sizes.
    Row(
        modifier = Modifier.wrapContentHeight(),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        StatsItem(
            modifier = Modifier.weight(1f),
            title = stringResource(R.string.current),
            value = current,
            unit = "A"
        )

        VerticalDivider(
            modifier = Modifier
                .height(48.dp),
            thickness = 3.dp,
            color = MaterialTheme.colorScheme.primary
        )

        StatsItem(
            modifier = Modifier.weight(1f),
            title = stringResource(R.string.power),
            value = power,
            unit = "W"
        )
    }
}

@Preview(showBackground = true)
@Composable
private fun Preview() {
    WiseLampTheme {
        // Sample strings are passed exactly as a caller would pass them, including zero current
        // and power.
        StatsSection(
            frequency = "60.0",
            voltage = "120",
            current = "0.00",
            power = "0.00"
        )
    }
}
