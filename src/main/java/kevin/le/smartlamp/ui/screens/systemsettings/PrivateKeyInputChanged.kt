/*
 * Forwards each edited private-key text value to the view model as a (String) -> Unit callback
 * object.
 */
package kevin.le.smartlamp.ui.screens.systemsettings

import kevin.le.smartlamp.viewmodel.SystemSettingsViewModel

internal class PrivateKeyInputChanged(
    private val viewModel: SystemSettingsViewModel,
) : (String) -> Unit {
    override fun invoke(input: String) {
        viewModel.onPrivateKeyInputChanged(input)
    }
}
