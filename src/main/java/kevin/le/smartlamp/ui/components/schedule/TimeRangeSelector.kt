/*
 * Lays out the two bound pickers of a schedule in one row, labelled from string resources. Each
 * picker's changes go straight to the caller's callback. No copy of the values is kept, so the
 * shown times change only when the caller recomposes with new values.
 */
package kevin.le.smartlamp.ui.components.schedule

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kevin.le.smartlamp.R
import kevin.le.smartlamp.ui.components.pickers.TimePicker
import kevin.le.smartlamp.ui.theme.outfitFont

/**
 * "From [start] To [end]" with a time picker for each bound. Values are seconds past midnight,
 * -1 meaning unset; the caller owns both values.
 */
@Composable
fun TimeRangeSelector(
    startValue: Int,
    onStartChanged: (Int) -> Unit,
    endValue: Int,
    onEndChanged: (Int) -> Unit
) {
    // Items are spaced 12 dp apart and centred vertically, so the labels line up with the picker
    // buttons.
    Row(
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Label(stringResource(R.string.from))
        TimePicker(seconds = startValue, onTimeChange = onStartChanged)
        Label(stringResource(R.string.to))
        TimePicker(seconds = endValue, onTimeChange = onEndChanged)
    }
}

/**
 * One shared style for both labels, in the secondary colour, keeps From and To identical.
 */
@Composable
private fun Label(text: String) {
    Text(
        text = text,
        color = MaterialTheme.colorScheme.secondary,
        style = TextStyle(fontSize = 16.sp, fontFamily = outfitFont)
    )
}
