/*
 * Builds the Material 3 theme that wraps the app's composables. Two color schemes and one
 * typography are defined once at file level. WiseLampTheme picks a scheme by its darkTheme flag
 * and passes it, with the typography, to MaterialTheme, which supplies both to everything inside
 * content.
 */
package kevin.le.smartlamp.ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Typography
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import kevin.le.smartlamp.R

private val DarkColorScheme = darkColorScheme(
    primary = Color(0xFFF1F2F0),
    onPrimary = Black38,
    secondary = Color(0xFFCACBC8),
    onSecondary = Black38,
    tertiary = Pink80,
    background = Color(0xFF181818),
    onBackground = Color(0xFFF1F2F0),
    surface = Color(0xFF242424),
    onSurface = Color(0xFFF1F2F0),
    surfaceVariant = Color(0xFF3A3A3A),
    onSurfaceVariant = Color(0xFFD6D6D2),
    error = Color(0xFFFFB4AB),
    onError = Color(0xFF690005),
    outline = Color(0xFFBFC0BC),
)

/**
 * Only six roles are set here, so every other role keeps the lightColorScheme default, unlike the
 * dark scheme, which also sets surface, error and outline roles.
 */
private val LightColorScheme = lightColorScheme(
    primary = Black38,
    onPrimary = Color.White,
    secondary = WhiteA8,
    onSecondary = WhiteF8,
    background = Background,
    onBackground = Black38,
)

/**
 * Maps the two font resources to Normal and Bold weights; the typography below uses only the
 * Normal one.
 */
val outfitFont = FontFamily(
    Font(R.font.outfit,FontWeight.Normal),
    Font(R.font.outfit_bold,FontWeight.Bold)
)
// Set Typography
private val typography = Typography(
    titleLarge = TextStyle(
        fontSize = 24.sp,
        fontWeight = FontWeight.Normal,
        fontFamily = outfitFont
    )
)

@Composable
fun WiseLampTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    content: @Composable () -> Unit
) {
    MaterialTheme(
        colorScheme = if (darkTheme) DarkColorScheme else LightColorScheme,
        typography = typography,
        content = content
    )
}
