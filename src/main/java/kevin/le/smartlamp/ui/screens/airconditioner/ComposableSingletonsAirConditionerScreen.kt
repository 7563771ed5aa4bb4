/*
 * Holds four composable lambdas, each showing one fixed text label in a row scope; as singleton
 * fields they are the same instances on every recomposition.
 */
package kevin.le.smartlamp.ui.screens.airconditioner

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal object ComposableSingletonsAirConditionerScreen {
    val setTemperatureLabel: @Composable RowScope.() -> Unit = {
        Text("設定溫度")
    }

    val minusThirtyLabel: @Composable RowScope.() -> Unit = {
        Text("-30")
    }

    val plusThirtyLabel: @Composable RowScope.() -> Unit = {
        Text("+30")
    }

    val closeLabel: @Composable RowScope.() -> Unit = {
        Text("關閉")
    }
}
