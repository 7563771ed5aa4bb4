/*
 * Renders a compact Material 3 button with rounded corners and a dark fill, labelled with the
 * full_power string resource. It keeps no state and passes each tap to the caller's onClick.
 */
package kevin.le.smartlamp.ui.screens.plug.components

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kevin.le.smartlamp.R
import kevin.le.smartlamp.ui.theme.Black58
import kevin.le.smartlamp.ui.theme.outfitFont
import kevin.le.smartlamp.ui.theme.WiseLampTheme

@Composable
fun FullPowerButton(
    onClick: () -> Unit
) {
    // Black58 replaces the theme's default container colour, and the 16 by 8 dp padding keeps the
    // button tight around its 10 sp label.
    Button(
        onClick = onClick,
        shape = RoundedCornerShape(16.dp),
        colors = ButtonDefaults.buttonColors(
            containerColor = Black58
        ),
        contentPadding = PaddingValues(horizontal = 16.dp, vertical = 8.dp)
    ) {

        Text(
            text = stringResource(id = R.string.full_power),
            style = TextStyle(
                fontSize = 10.sp,
                fontFamily = outfitFont
            ),
        )
    }
}

@Preview
@Composable
private fun Preview() {
    WiseLampTheme {
        // The empty trailing lambda is the onClick, so tapping the preview does nothing.
        FullPowerButton {

        }
    }
}
