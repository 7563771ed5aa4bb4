/*
 * Renders a rounded Material 3 button with a fixed label and passes each tap straight to the
 * caller's onClick, with a themed preview below.
 */
package kevin.le.smartlamp.ui.screens.plug.components

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kevin.le.smartlamp.ui.theme.WhiteA8
import kevin.le.smartlamp.ui.theme.WiseLampTheme

/**
 * 重新计算按钮组件
 */
@Composable
fun RecalculateButton(
    onClick: () -> Unit
) {
    // The button keeps no state, so any recalculation lives in the caller's lambda. Only
    // containerColor is overridden, so content and disabled colors come from ButtonDefaults, and
    // the given PaddingValues replace the default content padding.
    Button(
        onClick = onClick,
        modifier = Modifier,
        shape = RoundedCornerShape(16.dp),
        colors = ButtonDefaults.buttonColors(
            containerColor = WhiteA8
        ),
        contentPadding = PaddingValues(horizontal = 16.dp, vertical = 8.dp)
    ) {
        Text(
            text = "重新计算",
            fontSize = 14.sp,
            fontWeight = FontWeight.Medium
        )
    }
}

/**
 * 重新计算按钮预览
 */
@Preview(showBackground = true)
@Composable
private fun Preview() {
    // WiseLampTheme lets the preview resolve theme values such as WhiteA8, and the empty lambda
    // makes taps do nothing.
    WiseLampTheme {
        RecalculateButton(
            onClick = { /* 预览时不需要实际功能 */ }
        )
    }
}
