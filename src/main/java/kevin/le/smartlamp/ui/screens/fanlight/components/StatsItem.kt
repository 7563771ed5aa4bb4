/*
 * Renders a labelled statistic as a small title stacked above a large bold value, with an optional
 * smaller caption beside the value. The value and caption share the value color, and the title has
 * its own color. Both colors default to theme colors, and every text uses outfitFont. A light/dark
 * preview wraps the theme.
 */
package kevin.le.smartlamp.ui.screens.fanlight.components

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
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.PreviewLightDark
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kevin.le.smartlamp.ui.theme.WiseLampTheme
import kevin.le.smartlamp.ui.theme.outfitFont

/**
 * An empty caption still emits a Text item, so the 8.dp row gap still follows the value.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun StatsItem(
    modifier: Modifier = Modifier,
    title: String,
    value: String,
    caption: String = "",

    titleColor: Color = MaterialTheme.colorScheme.secondary,
    valueColor: Color = MaterialTheme.colorScheme.primary,
) {
    // Zero spacing keeps the 16.sp title directly against the 36.sp value row.
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(0.dp)
    ) {
        Text(
            title,
            color = titleColor,
            style = TextStyle(
                fontFamily = outfitFont,
                fontWeight = FontWeight.Normal,

                fontSize = 16.sp
            )
        )
        // With no item limit, the caption moves under the value only when the row runs out of
        // width.
        FlowRow(
            modifier = Modifier,
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalArrangement = Arrangement.Top,
            maxItemsInEachRow = Int.MAX_VALUE
        ) {
            Text(
                value,
                color = valueColor,
                style = TextStyle(
                    fontFamily = outfitFont,
                    fontWeight = FontWeight.Bold,

                    fontSize = 36.sp
                )
            )
            // Caption sits on the baseline side of the value text
            Box(Modifier.align(Alignment.Bottom)) {
                // Uses valueColor rather than titleColor, so the caption reads as a unit of the
                // value at two-thirds its size (24.sp against 36.sp).
                Text(
                    caption,
                    color = valueColor,
                    style = TextStyle(
                        fontFamily = outfitFont,
                        fontWeight = FontWeight.Normal,

                        fontSize = 24.sp
                    )
                )
            }
        }

    }
}

@PreviewLightDark
@Composable
private fun Preview() {
    WiseLampTheme {
    }

}
