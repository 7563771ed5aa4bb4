/*
 * Renders one labelled reading: a 16sp secondary-colored title above a large bold value and a
 * smaller unit, all in outfitFont and with colors from the current MaterialTheme. The value and
 * unit share a FlowRow, so the unit wraps onto its own line when the width is too narrow for both.
 * The preview places a sample inside WiseLampTheme so the theme colors are applied.
 */
package kevin.le.smartlamp.ui.screens.fan.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kevin.le.smartlamp.ui.theme.WiseLampTheme
import kevin.le.smartlamp.ui.theme.outfitFont

/**
 * The opt-in is required because FlowRow is marked with ExperimentalLayoutApi.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun StatsItem(modifier: Modifier = Modifier, title: String, value: String, unit: String) {
    Column(modifier, verticalArrangement = Arrangement.spacedBy(8.dp)) {

        Text(
            text = title,
            color = MaterialTheme.colorScheme.secondary,
            style = TextStyle(
                fontSize = 16.sp,
                fontWeight = FontWeight.Normal,
                fontFamily = outfitFont,
            ),
        )
        // Items are spaced 8.dp apart and placed left to right; if the unit doesn't fit beside the
        // value, FlowRow starts a new line for it.
        FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalArrangement = Arrangement.Top) {
            Text(
                text = value,
                color = MaterialTheme.colorScheme.primary,
                style = TextStyle(
                    fontSize = 36.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = outfitFont,
                )
            )
            // The row's items default to Top, so this bottom alignment puts the 24sp unit's bottom
            // edge level with the 36sp value's bottom.
            Box(Modifier.align(Alignment.Bottom)) {
                Text(
                    text = unit,
                    color = MaterialTheme.colorScheme.primary,
                    style = TextStyle(
                        fontSize = 24.sp,
                        fontWeight = FontWeight.Normal,
                        fontFamily = outfitFont,
                    )
                )
            }
        }
    }
}

@Preview()
@Composable
private fun Preview() {
    WiseLampTheme {
        StatsItem(title = "Temp", value = "36", unit = "°F")
    }
}
