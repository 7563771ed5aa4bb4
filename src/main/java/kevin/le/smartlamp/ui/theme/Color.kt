/*
 * Declares the app's shared colors as top-level Compose values, plus a gradient brush and a track
 * color. The brush is built from two constants above it, and top-level properties initialize in
 * file order.
 */
package kevin.le.smartlamp.ui.theme

import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color

val Purple80 = Color(0xFFD0BCFF)
val PurpleGrey80 = Color(0xFFCCC2DC)
val Pink80 = Color(0xFFEFB8C8)

val Purple40 = Color(0xFF6650a4)
val PurpleGrey40 = Color(0xFF625b71)
val Pink40 = Color(0xFF7D5260)


val Black38 = Color(0xFF383838)
val Black58 = Color(0xFF585858)
val Blue58 = Color(0xFF5858F8)
val DarkViolet = Color(0xFF9747FF)
val Orchid = Color(0xFFD33DA8)
val WhiteF8 = Color(0xFFF8F8F6)
val WhiteA8 = Color(0xFFa8a8a8)
val Background = Color(0xFFF1F2F0)

/**
 * Runs left to right from PurpleGrey80 to Purple80, spread evenly across the drawn width since no
 * stops are given.
 */
val ScheduleBarGradient = Brush.horizontalGradient(
    colors = listOf(
        PurpleGrey80,
        Purple80

    )
)

val ScheduleBarTrack = Color(0x33FFFFFF)
