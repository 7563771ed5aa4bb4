/*
 * Draws a rounded, bordered card that shows a fan's speed as a percentage and its temperature in
 * degrees Celsius side by side under a heading. StatsSection1 stacks the private Header above a
 * row of two equally weighted StatsItem cells split by a vertical divider. Both values come from
 * the caller, so the card keeps no state and redraws whenever they change.
 */
package kevin.le.smartlamp.ui.screens.fan.components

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

@Composable
fun StatsSection1(modifier: Modifier = Modifier, speed: Int, temperature: Float) {
    // Clipping comes before the background so the fill follows the 32dp corners. The border reuses
    // the same shape so the outline and the fill line up, and the padding comes last so the
    // content sits inside the border.
    Column(
        modifier =
            modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(32.dp))
                .background(MaterialTheme.colorScheme.background)
                .border(3.dp, MaterialTheme.colorScheme.onBackground, RoundedCornerShape(32.dp))
                .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        Header()
        Row(
            modifier = Modifier.wrapContentHeight(),
            horizontalArrangement = Arrangement.spacedBy(16.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Both cells use weight(1f), so they split equally the width left after the divider
            // and the two 16dp gaps.
            StatsItem(
                modifier = Modifier.weight(1f),
                title = stringResource(R.string.speed),
                value = "$speed",
                unit = "%"
            )
            // A fixed 48dp height gives the divider a set length instead of leaving it to the
            // row's measured height.
            VerticalDivider(
                modifier = Modifier.height(48.dp),
                thickness = 3.dp,
                color = MaterialTheme.colorScheme.primary
            )
            // "%.2f" rounds to two decimals, so 27.456 shows as "27.46". The format follows the
            // default locale, so the decimal separator may be a comma.
            StatsItem(
                modifier = Modifier.weight(1f),
                title = stringResource(R.string.Temperature),
                value = "%.2f".format(temperature),
                unit = "°C"
            )
        }
    }
}

@Composable
private fun Header() {
    Row(
        modifier = Modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // The weight lets the title take all the width of the header row.
        Text(
            text = stringResource(R.string.stats),
            modifier = Modifier.weight(1f),
            color = MaterialTheme.colorScheme.primary,
            style =
                TextStyle(
                    fontSize = 24.sp,
                    fontWeight = FontWeight.Normal,
                    fontFamily = outfitFont
                )
        )
    }
}

@Preview
@Composable
private fun Preview() {
    WiseLampTheme {
    }
}
