/*
 * Handles a tap on one time zone row by passing the zone's id to updateTimeZone, then to
 * onChangeTimeZoneIndex, and then clearing the shared dialog flag.
 */
package kevin.le.smartlamp.ui.screens.systemsettings

import androidx.compose.runtime.MutableState

import kevin.le.smartlamp.viewmodel.SystemSettingsViewModel
import kevin.le.smartlamp.viewmodel.WorldTimeZoneItem

internal class TimeZoneItemClicked(
    private val viewModel: SystemSettingsViewModel,
    private val timeZone: WorldTimeZoneItem,
    private val showTimeZoneDialog: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        viewModel.updateTimeZone(timeZone.id)
        viewModel.onChangeTimeZoneIndex(timeZone.id)
        // Writing the shared MutableState recomposes every reader of showTimeZoneDialog.
        showTimeZoneDialog.value = false
    }
}
