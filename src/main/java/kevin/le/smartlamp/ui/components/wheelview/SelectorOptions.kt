package kevin.le.smartlamp.ui.components.wheelview

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Styling for the wheel's selector line.
 */
data class SelectorOptions(
    val enabled: Boolean = true, // Whether to show selector line
    val selectEffectEnabled: Boolean = true, // Whether to activate selection animation
    val color: Color = Color.Black.copy(alpha = 0.7f),
    val width: Dp = 0.5.dp,
    val alpha: Float = 0.5f
)
