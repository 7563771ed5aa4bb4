/*
 * Shows a schedule's time range as two inline "from" and "to" pairs. TimeRangeLabel places two
 * TimeLabel rows side by side, 16dp apart, and each TimeLabel prints its caption next to a bold
 * time formatted by DateUtils.secondsToHHmm. The preview only applies the app theme.
 */
package kevin.le.smartlamp.ui.components.schedule

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kevin.le.smartlamp.R
import kevin.le.smartlamp.ui.theme.WiseLampTheme
import kevin.le.smartlamp.ui.theme.outfitFont
import kevin.le.smartlamp.utils.DateUtils

/**
 * Start and end are formatted independently, so no order between them is checked, and an end
 * earlier than the start is shown exactly as given.
 */
@Composable
fun TimeRangeLabel(startSeconds: Int, endSeconds: Int, modifier: Modifier = Modifier) {
    Row(modifier = modifier, horizontalArrangement = Arrangement.spacedBy(16.dp),
        verticalAlignment = Alignment.Top) {
        TimeLabel(stringResource(R.string.from), startSeconds)
        TimeLabel(stringResource(R.string.to), endSeconds)
    }
}

/**
 * The caption uses the secondary color at normal weight, and the time uses onPrimary in bold, so
 * the value stands out from its caption.
 */
@Composable
private fun TimeLabel(label: String, seconds: Int) {
    Row(horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.Top) {
        Text(
            text = label,
            color = MaterialTheme.colorScheme.secondary,
            style = TextStyle(fontSize = 16.sp, fontWeight = FontWeight.Normal, fontFamily = outfitFont)
        )
        // The time text comes straight from DateUtils.secondsToHHmm, so any rounding or wrapping
        // of the seconds value is decided there.
        Text(
            text = DateUtils.secondsToHHmm(seconds),
            color = MaterialTheme.colorScheme.onPrimary,
            style = TextStyle(fontSize = 16.sp, fontWeight = FontWeight.Bold, fontFamily = outfitFont)
        )
    }
}

@Preview
@Composable
private fun Preview() {
    WiseLampTheme {

    }
}
