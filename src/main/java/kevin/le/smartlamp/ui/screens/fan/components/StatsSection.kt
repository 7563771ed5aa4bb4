/*
 * Shows the fan's current speed and RPM in a rounded, outlined card. StatsSection stacks the
 * Header title above a row holding two StatsItem entries with a vertical divider between them. The
 * speed and rpm values arrive as plain Ints and are turned into text here. Preview renders the
 * card inside the app theme with sample numbers.
 */
package kevin.le.smartlamp.ui.screens.fan.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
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
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kevin.le.smartlamp.R
import kevin.le.smartlamp.ui.theme.WiseLampTheme
import kevin.le.smartlamp.ui.theme.outfitFont

@Composable
fun StatsSection(
    modifier: Modifier = Modifier,
    speed: Int,
    rpm: Int
) {
    // Clip comes before background so the fill follows the 32dp rounded corners. The border uses
    // the same shape so the outline lines up with the clipped edge. Padding is applied last, so
    // the content sits inside the border.
    Column(
        modifier = modifier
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
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            // Both items get weight(1f), so they split evenly whatever width is left after the
            // divider and the two 16dp gaps. Speed is shown with a "%" unit, so 48 appears as "48"
            // with "%".
            StatsItem(
                modifier = Modifier.weight(1f),
                title = stringResource(R.string.speed),
                value = speed.toString(),
                unit = "%"
            )
            // The fixed 48dp height sets how long the divider line is.
            VerticalDivider(
                modifier = Modifier.height(48.dp),
                thickness = 3.dp,
                color = MaterialTheme.colorScheme.primary,
            )
            // RPM is a raw count with an empty unit, so 320 is shown as "320".
            StatsItem(
                modifier = Modifier.weight(1f),
                title = stringResource(R.string.rpm),
                value = rpm.toString(),
                unit = ""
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
        Text(
            text = stringResource(R.string.stats),
            modifier = Modifier.weight(1f),
            color = MaterialTheme.colorScheme.primary,
            style = TextStyle(
                fontFamily = outfitFont,
                fontWeight = FontWeight.Normal,
                fontSize = 24.sp
            ),
        )
    }
}

@Composable
private fun Preview() {
    WiseLampTheme {
        // The 380dp box gives the preview fixed bounds, and StatsSection fills its width.
        Box(
            modifier = Modifier
                .size(380.dp)
        ) {
            StatsSection(
                speed = 48,
                rpm = 320
            )
        }
    }
}
