/*
 * Renders the dehumidifier control screen from one collected device state and sends each change
 * back to the view model as the value to apply. DehumidifierScreen reads every field from that one
 * snapshot to fill the status card, the mode buttons and two steppers in a dark panel, the
 * warnings and the power button. Stepper lays out a title, a fixed-width value and two StepButton
 * instances and decides nothing itself: the screen passes in whether each direction is allowed,
 * along with callbacks that already clamp the next value. The power button likewise sends the
 * negated current state rather than asking for a toggle.
 */
package kevin.le.smartlamp.ui.screens.dehumidifier

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.WaterDrop
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import kevin.le.smartlamp.R
import kevin.le.smartlamp.data.models.DehumidifierMode
import kevin.le.smartlamp.viewmodels.DehumidifierViewModel

/**
 * The same palette as the other device screens: dark panel, light control fill and the accent for
 * selection, icons and step text.
 */
private val secondary = Color(0xFF2C2C30)
private val controlBackground = Color(0xFFF1F2F0)
private val accent = Color(0xFF0A8FFF)

@Composable
fun DehumidifierScreen(vm: DehumidifierViewModel) {
    // One state object drives the whole screen, so every value shown comes from the same update.
    // Lambdas below read device through the delegate when clicked, so they act on the latest
    // state, not the state from when they were built.
    val device by vm.device.collectAsState()
    Column(
        modifier = Modifier
            .padding(horizontal = 24.dp, vertical = 16.dp)
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        Card(
            modifier = Modifier.fillMaxWidth(),
            colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surfaceVariant),
        ) {
            Column(
                modifier = Modifier.fillMaxWidth().padding(10.dp),
                verticalArrangement = Arrangement.spacedBy(4.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Icon(Icons.Outlined.WaterDrop, contentDescription = null, modifier = Modifier.size(34.dp), tint = accent)
                Text(
                    stringResource(if (device.isPowerOn) R.string.on else R.string.off),
                    fontWeight = FontWeight.Bold,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.titleMedium,
                )
                // A metric string is never parsed here, so any text the device sends appears
                // unchanged.
                Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceEvenly) {
                    // Readings are display strings from the device ("--" until known), shown as is.
                    StatusMetric(device.temperature, stringResource(R.string.temperature))
                    StatusMetric(device.humidity, stringResource(R.string.air_purifier_humidity))
                    // operatingState is also a display string, shown under a fixed label.
                    StatusMetric(device.operatingState, "State")
                }
            }
        }
        // Content colour white, so the shared +/− labels read on the dark surface.
        Surface(shape = MaterialTheme.shapes.large, color = secondary, contentColor = Color.White) {
            Column(Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
                Text("Mode", fontWeight = FontWeight.Bold)
                // Each mode button is weight(1f), so all modes share the width equally. A tap
                // calls vm.mode with that constant, and the highlight follows device.mode, not the
                // tap itself.
                Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // Enum declaration order sets the button order.
                    DehumidifierMode.entries.forEach { mode ->
                        val selected = device.mode == mode
                        OutlinedButton(
                            onClick = { vm.mode(mode) },
                            modifier = Modifier.weight(1f).height(48.dp),
                            contentPadding = PaddingValues(0.dp),
                            colors = ButtonDefaults.outlinedButtonColors(
                                containerColor = if (selected) accent else controlBackground,
                                contentColor = if (selected) Color.White else secondary,
                            ),
                        ) {
                            // The label is the constant's name, lowercased with only its first
                            // character raised.
                            Text(
                                mode.name.lowercase().replaceFirstChar(Char::uppercase),
                                fontWeight = if (selected) FontWeight.Bold else FontWeight.Medium,
                            )
                        }
                    }
                }
                // The device accepts 30..80 % and at most 540 minutes; steps are 5 % and one hour.
                Stepper(
                    title = stringResource(R.string.air_purifier_humidity_setting),
                    label = "${device.humidityTarget}%",
                    canDecrease = device.humidityTarget > 30,
                    canIncrease = device.humidityTarget < 80,
                    onDecrease = { vm.humidity((device.humidityTarget - 5).coerceAtLeast(30)) },
                    onIncrease = { vm.humidity((device.humidityTarget + 5).coerceAtMost(80)) },
                )
                // Both steppers clamp the value they send: humidity at 78 plus 5 becomes 80, and
                // at 32 minus 5 it becomes 30. The timer at 500 plus 60 becomes 540, and a value
                // below 60 minus 60 becomes 0. A timer of 0 shows the off string with only plus
                // enabled, and 120 passes 2 and 0 to time_format.
                Stepper(
                    title = stringResource(R.string.timer),
                    label = if (device.timerMinutes == 0) stringResource(R.string.off)
                    else stringResource(R.string.time_format, device.timerMinutes / 60, device.timerMinutes % 60),
                    canDecrease = device.timerMinutes > 0,
                    canIncrease = device.timerMinutes < 540,
                    onDecrease = { vm.timer((device.timerMinutes - 60).coerceAtLeast(0)) },
                    onIncrease = { vm.timer((device.timerMinutes + 60).coerceAtMost(540)) },
                )
            }
        }
        // Warnings appear only while the device reports them.
        if (device.tankFull) Text("Water tank is full, please empty it", color = MaterialTheme.colorScheme.error)
        // Only the full tank uses the error colour, while defrosting and child lock use the normal
        // text colour. Several of these lines can show at once.
        if (device.defrosting) Text("Defrosting", color = MaterialTheme.colorScheme.onBackground)
        if (device.childLock) Text("Child lock on", color = MaterialTheme.colorScheme.onBackground)
        // When the device is on, the button uses the error colours because pressing it turns the
        // device off.
        Button(
            onClick = { vm.power(!device.isPowerOn) },
            modifier = Modifier.fillMaxWidth(),
            colors = ButtonDefaults.buttonColors(
                containerColor = if (device.isPowerOn) MaterialTheme.colorScheme.error else MaterialTheme.colorScheme.primary,
                contentColor = if (device.isPowerOn) MaterialTheme.colorScheme.onError else MaterialTheme.colorScheme.onPrimary,
            ),
        ) {
            Text(stringResource(if (device.isPowerOn) R.string.air_purifier_turn_off else R.string.air_purifier_turn_on))
        }
    }
}

/**
 * Shows a bold value over its label at 72 % alpha, with a 90 dp minimum width for each of the
 * three status columns.
 */
@Composable
private fun StatusMetric(value: String, label: String) {
    Column(modifier = Modifier.widthIn(min = 90.dp), horizontalAlignment = Alignment.CenterHorizontally) {
        Text(value, fontWeight = FontWeight.Bold, color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.titleMedium)
        Text(label, color = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.72f), style = MaterialTheme.typography.bodySmall)
    }
}

/**
 * A title, then decrease, value and increase. The enabled flags and the callbacks come from the
 * caller, so all range rules live at the call site.
 */
@Composable
private fun Stepper(
    title: String,
    label: String,
    canDecrease: Boolean,
    canIncrease: Boolean,
    onDecrease: () -> Unit,
    onIncrease: () -> Unit,
) {
    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
        // The title takes what the buttons leave and wraps on narrow screens.
        Text(title, modifier = Modifier.weight(1f), fontWeight = FontWeight.Medium)
        Row(verticalAlignment = Alignment.CenterVertically) {
            StepButton(canDecrease, onDecrease, ComposableSingletonsDehumidifierScreenKt.lambda_777596409)
            // The value sits in a fixed 72 dp slot, centred and kept to one line, so the buttons
            // stay put whether it shows a short percentage or a longer time.
            Text(
                label,
                modifier = Modifier.width(72.dp).wrapContentWidth(Alignment.CenterHorizontally),
                fontWeight = FontWeight.SemiBold,
                maxLines = 1,
            )
            StepButton(canIncrease, onIncrease, ComposableSingletonsDehumidifierScreenKt.lambda_1842371920)
        }
    }
}

/**
 * A 48 dp outlined square that keeps its background when disabled and fades only the content to 35
 * % alpha. The content slot is passed straight through to OutlinedButton.
 */
@Composable
private fun StepButton(enabled: Boolean, onClick: () -> Unit, content: @Composable RowScope.() -> Unit) {
    OutlinedButton(
        onClick = onClick,
        modifier = Modifier.size(48.dp),
        enabled = enabled,
        colors = ButtonDefaults.outlinedButtonColors(
            containerColor = controlBackground,
            contentColor = accent,
            disabledContainerColor = controlBackground,
            disabledContentColor = accent.copy(alpha = 0.35f),
        ),
        border = BorderStroke(1.dp, secondary),
        contentPadding = PaddingValues(0.dp),
        content = content,
    )
}
