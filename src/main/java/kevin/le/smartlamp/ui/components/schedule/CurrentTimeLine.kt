package kevin.le.smartlamp.ui.components.schedule

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * A thin vertical line marking "now" on a time range bar. The caller sets its height and its
 * horizontal position through [modifier].
 */
@Composable
fun CurrentTimeLine(modifier: Modifier = Modifier) {
    Box(
        modifier = modifier
            .width(2.dp)
            .background(MaterialTheme.colorScheme.onPrimary, RoundedCornerShape(1.dp))
    )
}
