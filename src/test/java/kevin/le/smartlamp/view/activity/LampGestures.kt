package kevin.le.smartlamp.view.activity

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.click
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeDown
import androidx.compose.ui.test.swipeUp

/**
 * Touches for the Java screen tests: Compose's Offset is a Kotlin value class that Java can't
 * build. Positions are in pixels from the node's top left and may fall outside it, e.g. on a
 * canvas slider or colour wheel, which have no node of their own.
 */
object LampGestures {
    @JvmStatic
    fun tapAt(node: SemanticsNodeInteraction, x: Float, y: Float) {
        node.performTouchInput { click(Offset(x, y)) }
    }

    /** Turns a wheel picker by a swipe across its middle: up for later values, down for earlier. */
    @JvmStatic
    fun turn(wheel: SemanticsNodeInteraction, up: Boolean) {
        wheel.performTouchInput {
            if (up) swipeUp(height * 0.7f, height * 0.3f, 300) else swipeDown(height * 0.3f, height * 0.7f, 300)
        }
    }
}
