/*
 * Exposes the view model's dismissPrivateKeySaved call as a plain no-argument callback object.
 */
package kevin.le.smartlamp.ui.screens.systemsettings

import kevin.le.smartlamp.viewmodel.SystemSettingsViewModel

internal class DismissPrivateKeySaved(
    private val viewModel: SystemSettingsViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.dismissPrivateKeySaved()
    }
}
