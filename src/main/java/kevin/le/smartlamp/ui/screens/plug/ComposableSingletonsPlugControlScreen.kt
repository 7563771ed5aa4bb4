/*
 * Keeps the plug screen's fixed pieces of content as lambdas in one object: the save button label,
 * a bold minus glyph, and icons for exporting and refreshing energy data. Their text comes from
 * string resources and their color from the theme, so they follow the current language and color
 * scheme.
 */
package kevin.le.smartlamp.ui.screens.plug

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import kevin.le.smartlamp.R

@Suppress("ktlint:standard:function-naming")
internal object ComposableSingletonsPlugControlScreen {

    /**
     * The composable for the text of the save button
     */
    val SaveButtonText: @Composable (RowScope.() -> Unit) = {
        Text(stringResource(R.string.Save))
    }

    /**
     * This is the Unicode minus sign, not an ASCII hyphen, drawn at 24 sp so it reads as a button
     * symbol.
     */
    val MinusText: @Composable () -> Unit = {
        Text(
            text = "−",
            color = MaterialTheme.colorScheme.onSurface,
            fontSize = 24.sp,
            fontWeight = FontWeight.Bold,
        )
    }

    /**
     * The icon fills 62 percent of its parent, so the surrounding button sets its real size.
     */
    val ExportEnergyIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.Share,
            contentDescription = stringResource(id = R.string.export_energy),
            modifier = Modifier.fillMaxSize(0.62f),
            tint = MaterialTheme.colorScheme.onSurface
        )
    }

    /**
     * It is sized and tinted like the export icon so the two buttons match.
     */
    val RefreshEnergyIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.Refresh,
            contentDescription = stringResource(id = R.string.refresh_energy),
            modifier = Modifier.fillMaxSize(0.62f),
            tint = MaterialTheme.colorScheme.onSurface
        )
    }
}
