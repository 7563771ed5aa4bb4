/*
 * A button that shows a stored time of day and forwards taps. All formatting is left to
 * DateUtils.secondsToHHmm, and the value is passed through unchanged.
 */
package kevin.le.smartlamp.ui.components.buttons

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kevin.le.smartlamp.ui.theme.Black58
import kevin.le.smartlamp.ui.theme.WhiteF8
import kevin.le.smartlamp.ui.theme.outfitFont
import kevin.le.smartlamp.utils.DateUtils

/**
 * Shows a time of day as HH:mm. Despite its name, [ms] holds seconds past midnight (the value
 * TimePicker passes); a negative value shows "--:--".
 */
@Composable
fun TimePickerButton(ms: Int, onClick: () -> Unit) {
    // The same shape, fixed colours and padding as ClearScheduleButton, but with a larger bold
    // label.
    Button(
        onClick = onClick,
        shape = RoundedCornerShape(16.dp),
        colors = ButtonDefaults.buttonColors(
            containerColor = Black58,
            contentColor = WhiteF8
        ),
        contentPadding = PaddingValues(horizontal = 16.dp, vertical = 8.dp)
    ) {
        // Example: 27000 seconds is 7 × 3600 + 30 × 60, which shows as 07:30.
        Text(
            text = DateUtils.secondsToHHmm(ms),
            style = TextStyle(fontSize = 20.sp, fontWeight = FontWeight.Bold, fontFamily = outfitFont)
        )
    }
}
