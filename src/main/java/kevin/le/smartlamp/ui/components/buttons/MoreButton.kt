/*
 * Header overflow button that forwards taps. Its vertical-dots icon is tinted onBackground so it
 * shows up on the screen background.
 */
package kevin.le.smartlamp.ui.components.buttons

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable

/**
 * Overflow (three dots) button for screen headers.
 */
@Composable
fun MoreButton(onClick: () -> Unit) {
    IconButton(onClick = onClick) {
        // Screen readers announce it as More.
        Icon(
            imageVector = Icons.Filled.MoreVert,
            contentDescription = "More",
            tint = MaterialTheme.colorScheme.onBackground
        )
    }
}
