package kevin.le.smartlamp.ui.screens

import androidx.compose.ui.graphics.Color
import kevin.le.smartlamp.viewmodels.LightControlViewModel

/**
 * Handles RGB light color changes and delegates them to the ViewModel.
 *
 * @param viewModel LightControlViewModel instance that receives the new color
 */
internal class RgbColorChangeHandler(
    private val viewModel: LightControlViewModel
) : (Color) -> Unit {
    /**
     * Implementing (Color) -> Unit lets this object be passed wherever a color callback lambda is
     * expected.
     */
    override fun invoke(color: Color) {
        viewModel.changeRGBLightColor(color)
    }
}
