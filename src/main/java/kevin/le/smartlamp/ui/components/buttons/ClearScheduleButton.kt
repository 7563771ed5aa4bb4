/*
 * A button that only forwards taps. It uses the fixed Black58 and WhiteF8 colours rather than
 * colour-scheme roles, so it looks the same in light and dark themes.
 */
package kevin.le.smartlamp.ui.components.buttons

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kevin.le.smartlamp.ui.theme.Black58
import kevin.le.smartlamp.ui.theme.WhiteF8
import kevin.le.smartlamp.ui.theme.outfitFont

/**
 * Stateless: the caller decides what clearing means (the schedule sheet sets both bounds to -1).
 */
@Composable
fun ClearScheduleButton(onClick: () -> Unit) {
    // The shape, colours and content padding are the same as TimePickerButton's; only the label
    // size and weight differ.
    Button(
        onClick = onClick,
        shape = RoundedCornerShape(16.dp),
        colors = ButtonDefaults.buttonColors(
            containerColor = Black58,
            contentColor = WhiteF8
        ),
        contentPadding = PaddingValues(horizontal = 16.dp, vertical = 8.dp)
    ) {
        // The label is a hard-coded English string, not a string resource.
        Text(text = "Clear schedule", style = TextStyle(fontSize = 16.sp, fontFamily = outfitFont))
    }
}
