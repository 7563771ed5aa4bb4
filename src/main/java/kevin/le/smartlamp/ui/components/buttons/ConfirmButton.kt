/*
 * A 48 dp icon button, the common minimum touch size, that forwards taps. Its fixed Black58
 * container and WhiteF8 icon do not follow the colour scheme.
 */
package kevin.le.smartlamp.ui.components.buttons

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.IconButtonDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import kevin.le.smartlamp.ui.theme.Black58
import kevin.le.smartlamp.ui.theme.WhiteF8

/**
 * Round check-mark button shown at the start of a sheet header, on the sheet's onBackground colour.
 */
@Composable
fun ConfirmButton(onClick: () -> Unit) {
    // Setting containerColor fills the button's background, which a plain IconButton leaves
    // transparent.
    IconButton(
        onClick = onClick,
        modifier = Modifier.size(48.dp),
        colors = IconButtonDefaults.iconButtonColors(
            containerColor = Black58,
            contentColor = WhiteF8
        )
    ) {
        // Screen readers announce this button by its content description.
        Icon(imageVector = Icons.Filled.Check, contentDescription = "Confirm")
    }
}
