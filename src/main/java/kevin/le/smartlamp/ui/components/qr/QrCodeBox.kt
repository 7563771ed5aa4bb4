package kevin.le.smartlamp.ui.components.qr

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.QRCodeWriter

/**
 * Draws the QR code of [payload] as black modules on white, scaled to fill a [size] square.
 */
@Composable
fun QrCodeBox(payload: String, size: Dp) {
    // Encoded at its natural size (one cell per module) with a one-module quiet zone; the canvas
    // scales it up.
    val matrix = remember(payload) {
        QRCodeWriter().encode(payload, BarcodeFormat.QR_CODE, 0, 0, mapOf(EncodeHintType.MARGIN to 1))
    }
    Canvas(modifier = Modifier.size(size)) {
        drawRect(Color.White)
        val cell = this.size.width / matrix.width
        // Module edges fall on whole pixels, so neighbouring modules meet without light seams.
        fun edge(i: Int) = (i * cell).toInt().toFloat()
        for (y in 0 until matrix.height) {
            for (x in 0 until matrix.width) {
                if (matrix.get(x, y)) {
                    drawRect(Color.Black, Offset(edge(x), edge(y)), Size(edge(x + 1) - edge(x), edge(y + 1) - edge(y)))
                }
            }
        }
    }
}
