package kevin.le.smartlamp.utils

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb

/**
 * Converts a [Color] to its hexadecimal string representation.
 *
 * @param withAlpha If true, includes the alpha channel in the format #AARRGGBB.
 * If false, uses the format #RRGGBB.
 * @return The hex string (e.g., "#FF00FF").
 */
fun Color.toHex(withAlpha: Boolean = false): String {
    // Without alpha, transparency is dropped and channels are truncated, not rounded: 0.999 × 255
    // = 254.7 becomes 254 (FE).
    return if (withAlpha) {
        // Includes Alpha : #AARRGGBB
        String.format("#%08X", this.toArgb())
    } else {
        // Without Alpha (Default): #RRGGBB
        String.format(
            "#%02X%02X%02X",
            (this.red * 255).toInt(),   // Red
            (this.green * 255).toInt(), // Green
            (this.blue * 255).toInt()   // Blue
        )
    }
}
