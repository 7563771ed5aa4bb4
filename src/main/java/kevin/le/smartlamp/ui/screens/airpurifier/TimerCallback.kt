/*
 * Callback that forwards each Int unchanged to the view model's timer method.
 */
package kevin.le.smartlamp.ui.screens.airpurifier

import kevin.le.smartlamp.viewmodels.AirPurifierViewModel

internal class TimerCallback(private val vm: AirPurifierViewModel) : Function1<Int, Unit> {
    override fun invoke(value: Int) { vm.timer(value) }
}
