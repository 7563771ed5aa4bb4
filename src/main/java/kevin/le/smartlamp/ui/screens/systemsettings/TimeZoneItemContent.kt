/*
 * Renders one row of a lazy time zone list and adapts that row to the four-argument item-content
 * shape the lazy list calls. Each row casts its item to WorldTimeZoneItem, shows its display name,
 * and marks the row with an icon when its id equals timezoneIndex. Its click handler is a
 * TimeZoneItemClicked that shares the dialog flag, so choosing a row updates the view model and
 * closes the dialog.
 */
package kevin.le.smartlamp.ui.screens.systemsettings

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import kevin.le.smartlamp.viewmodel.SystemSettingsViewModel
import kevin.le.smartlamp.viewmodel.WorldTimeZoneItem

import kotlin.jvm.functions.Function4

/**
 * Every element of items must be a WorldTimeZoneItem, because the cast in content throws for any
 * other element.
 */
internal class TimeZoneItemContent(
    private val items: List<Any?>,
    private val viewModel: SystemSettingsViewModel,
    private val showTimeZoneDialog: MutableState<Boolean>,
    private val timezoneIndex: State<Int>,
) : Function4<LazyItemScope, Int, Composer, Int, Unit> {

    // One row of the time zone list; the selected zone is marked with an icon.
    private val content: @Composable LazyItemScope.(Int) -> Unit = { index ->
        val timezone: WorldTimeZoneItem = items[index] as WorldTimeZoneItem
        val onClick = remember(viewModel, timezone) {
            // The handler is remembered per view model and zone, so it is rebuilt only when either
            // one changes; showTimeZoneDialog is not a key, so the row keeps the flag it captured
            // first.
            TimeZoneItemClicked(viewModel, timezone, showTimeZoneDialog)
        }
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable(onClick = onClick)
                .padding(vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                text = timezone.displayName,
                style = MaterialTheme.typography.bodyMedium,
            )
            // The weighted spacer pushes the icon to the right end of the row.
            Spacer(Modifier.weight(1f))
            // Reading .value here subscribes the row, so a change of index recomposes it; with
            // timezoneIndex at 3, only the row whose id is 3 shows the icon.
            if (timezone.id == timezoneIndex.value) {
                Icon(
                    imageVector = Icons.Default.ArrowBack,
                    contentDescription = null,
                    modifier = Modifier.size(16.dp),
                )
            }
        }
    }

    /**
     * The lazy list supplies scope and index, and composer and changed are passed through
     * unchanged.
     */
    override fun invoke(
        scope: LazyItemScope,
        index: Int,
        composer: Composer,
        changed: Int,
    ) {
        // A composable item lambda is compiled to this composer-taking shape, so it is called through it.
        @Suppress("UNCHECKED_CAST")
        (content as Function4<LazyItemScope, Int, Composer, Int, Unit>).invoke(scope, index, composer, changed)
    }
}
