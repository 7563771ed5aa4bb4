/*
 * Provides the common frame of the schedule sheets: a header row, then the caller's content in the
 * Column's scope, all painted on the onBackground colour. The save flag only decides whether the
 * header offers a confirm action. The default onClick does nothing, so a sheet showing the button
 * should pass its own handler.
 */
package kevin.le.smartlamp.ui.components.sheets

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import kevin.le.smartlamp.R
import kevin.le.smartlamp.ui.components.buttons.ConfirmButton

/**
 * Frame of the schedule sheets: a "Schedule" header, with a confirm button that calls [onClick]
 * when [save] is true, above [content].
 */
@Composable
fun ScheduleSheet(
    save: Boolean = false,
    onClick: () -> Unit = {},
    content: @Composable ColumnScope.() -> Unit
) {
    // The whole sheet, header included, is painted onBackground, which is why the title below uses
    // onPrimary.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(MaterialTheme.colorScheme.onBackground)
    ) {
        // The row has only horizontal and bottom padding, so the header starts at the sheet's top
        // edge.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp)
                .padding(bottom = 16.dp),
            horizontalArrangement = Arrangement.spacedBy(16.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // With save false the button is left out entirely and the title moves to the start of
            // the row.
            if (save) ConfirmButton(onClick)
            Text(
                text = stringResource(R.string.schedule),
                color = MaterialTheme.colorScheme.onPrimary,
                style = MaterialTheme.typography.titleLarge
            )
        }
        // The content runs in ColumnScope, so it can use modifiers such as weight or align.
        content()
    }
}
