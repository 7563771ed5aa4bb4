/*
 * Holds a shared power icon for the power button on the Pdlc screen, drawn at 28 dp, as row-scoped
 * content the button can take instead of building the lambda inline.
 */
package kevin.le.smartlamp.ui.screens.pdlc

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PowerSettingsNew
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Each lambda in the object is created once, when the object is first used, so every caller reuses
 * the same instance.
 */
@Suppress("ktlint:standard:function-naming")
internal object ComposableSingletonsPdlcControlScreen {

    /**
     * The composable for the power icon in the power button on the Pdlc screen
     */
    val PowerButtonIcon: @Composable (RowScope.() -> Unit) = {
        Icon(
            imageVector = Icons.Filled.PowerSettingsNew,
            contentDescription = "Power",
            modifier = Modifier.size(28.dp)
        )
    }
}
