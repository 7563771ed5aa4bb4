/*
 * Draws one grid cell per purifier mode. The grid passes an index, and the cell reads the mode at
 * that position from items. It compares that mode with the one in the shared UI state and renders
 * a full-width button whose colors and border depend on the match. Tapping the button only sends
 * the mode to the view model, so the highlight moves only once the state object reports the new
 * mode.
 */
package kevin.le.smartlamp.ui.screens.airpurifier

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Air
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import kevin.le.smartlamp.data.models.PurifierMode
import kevin.le.smartlamp.viewmodels.AirPurifierViewModel

/**
 * All colors and the state are captured at construction; the scope argument is not used.
 */
internal class ItemContent(
    private val items: List<PurifierMode>,
    private val vm: AirPurifierViewModel,
    private val selectedModeColor: Color,
    private val buttonSurface: Color,
    private val outlineColor: Color,
    private val state: State<AirPurifierUiState>,
) : @Composable (LazyGridItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyGridItemScope, index: Int) {
        val mode: PurifierMode = items[index]
        // Reading state.value during composition makes the cell redraw when the mode changes; e.g.
        // if state holds items[2], only cells whose item equals it are selected.
        val selected: Boolean = state.value.mode == mode
        Button(
            onClick = { vm.mode(mode) },
            modifier = Modifier.fillMaxWidth().height(52.dp),
            colors = ButtonDefaults.buttonColors(
                containerColor = if (selected) selectedModeColor else buttonSurface,
                contentColor = if (selected) Color.White else Color(4280558628),
            ),
            border = if (selected) null else BorderStroke(1.dp, outlineColor),
            contentPadding = PaddingValues(horizontal = 6.dp),
        ) {
            Icon(Icons.Outlined.Air, null, modifier = Modifier.size(20.dp))
            Spacer(modifier = Modifier.width(4.dp))
            // One line with no wrapping, so a long label is cut off instead of growing past the 52
            // dp height.
            Text(mode.purifierModeLabel(), softWrap = false, maxLines = 1)
        }
    }
}
