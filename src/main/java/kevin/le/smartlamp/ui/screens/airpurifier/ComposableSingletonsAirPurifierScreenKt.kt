package kevin.le.smartlamp.ui.screens.airpurifier

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

object ComposableSingletonsAirPurifierScreenKt {
  /**
   * Bold "+" glyph in titleLarge style.
   */
  val lambda_1874228650:
      @Composable RowScope.() -> Unit =
      {
        Text(
          text = "+",
          fontWeight = FontWeight.Bold,
          style = MaterialTheme.typography.titleLarge,
        )
  }

  val lambda_1204269791:
      @Composable RowScope.() -> Unit =
      {
        Text(
          text = "\u2212",
          fontWeight = FontWeight.Bold,
          style = MaterialTheme.typography.titleLarge,
        )
      }
}
