/*
 * Exposes the view model's savePrivateKey call as a no-argument callback for a save action.
 */
package kevin.le.smartlamp.ui.screens.systemsettings

import kevin.le.smartlamp.viewmodel.SystemSettingsViewModel

internal class SavePrivateKey(
    private val viewModel: SystemSettingsViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.savePrivateKey()
    }
}
