/*
 * Renders the air-conditioner control screen from the view model's flows and sends each user
 * action back to the view model. AirConditionerScreen collects fifteen flows and builds a status
 * card, a dark panel with the temperature stepper and the mode and fan-speed choices, five switch
 * rows, a timer panel and a power button. It hands plain values and callbacks to the private
 * helpers below, none of which remembers state of its own, so what they show changes only when the
 * screen recomposes with new values. Enum choices travel as indexes: ChoiceRow reports the tapped
 * index, and the screen turns it back into a constant through entries.
 */
package kevin.le.smartlamp.ui.screens.airconditioner

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.AcUnit
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Switch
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
import kevin.le.smartlamp.data.models.ACFanSpeed
import kevin.le.smartlamp.data.models.ACMode
import kevin.le.smartlamp.viewmodels.AirConditionerViewModel

/**
 * Shared palette: secondary is the dark panel colour, the unselected choice text and the
 * step-button border; controlBackground fills unselected choices and step and timer buttons;
 * accent tints the icon, the selected choice and step-button text.
 */
private val secondary = Color(0xFF2C2C30)
private val controlBackground = Color(0xFFF1F2F0)
private val accent = Color(0xFF0A8FFF)

@Composable
fun AirConditionerScreen(vm: AirConditionerViewModel) {
    // Each collectAsState subscribes while the screen is in composition, and a new value from any
    // of these flows recomposes the parts that read it.
    val isPowerOn by vm.isPowerOn.collectAsState()
    val setTemperature by vm.setTemperature.collectAsState()
    val ambientTemperature by vm.ambientTemperature.collectAsState()
    val outsideTemperature by vm.outsideTemperature.collectAsState()
    val mode by vm.mode.collectAsState()
    val fanSpeed by vm.fanSpeed.collectAsState()
    val swingLR by vm.swingLR.collectAsState()
    val swingUD by vm.swingUD.collectAsState()
    val sleepMode by vm.sleepMode.collectAsState()
    val cleanMode by vm.cleanMode.collectAsState()
    val savingMode by vm.savingMode.collectAsState()
    val turnOnTimer by vm.turnOnTimer.collectAsState()
    val turnOffTimer by vm.turnOffTimer.collectAsState()
    val brandName by vm.brandName.collectAsState()
    val modelName by vm.modelName.collectAsState()
    // The outer column scrolls, so the lower controls and the power button stay reachable on short
    // screens.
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
                Icon(Icons.Outlined.AcUnit, contentDescription = null, modifier = Modifier.size(34.dp), tint = accent)
                Text(
                    stringResource(if (isPowerOn) R.string.on else R.string.off),
                    fontWeight = FontWeight.Bold,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.titleMedium,
                )
                // Brand and model are only known once the device has reported them.
                val name = listOf(brandName, modelName).filter { it.isNotBlank() }.joinToString(" ")
                // Blank parts are dropped before the join, so a brand with a blank model gives
                // just the brand with no trailing space, and two blank parts give an empty string
                // that hides this line.
                if (name.isNotEmpty()) {
                    Text(name, color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
                }
                Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceEvenly) {
                    // Readings are interpolated as they arrive, with no rounding or range check;
                    // set, indoor and outdoor share one SpaceEvenly row.
                    StatusMetric("$setTemperature °C", stringResource(R.string.temperature))
                    StatusMetric("$ambientTemperature °C", "Indoor")
                    StatusMetric("$outsideTemperature °C", "Outdoor")
                }
            }
        }
        // Content colour white, so the shared labels of ComposableSingletonsAirConditionerScreen
        // read on the dark surface.
        Surface(shape = MaterialTheme.shapes.large, color = secondary, contentColor = Color.White) {
            Column(Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // The weighted label row takes the free width and pushes the stepper to the
                    // right edge.
                    Row(Modifier.weight(1f), content = ComposableSingletonsAirConditionerScreen.setTemperatureLabel)
                    // The view model keeps the target within 16..32 °C.
                    StepButton("-", enabled = setTemperature > 16) { vm.changeTemperature(setTemperature - 1) }
                    // The minimum width keeps the plus button from shifting when the value changes
                    // between shorter and longer text.
                    Text(
                        "$setTemperature °C",
                        modifier = Modifier.widthIn(min = 72.dp).padding(horizontal = 8.dp),
                        fontWeight = FontWeight.SemiBold,
                    )
                    // At 32 the plus button is disabled, and at 31 a press asks for 32. Both step
                    // lambdas read setTemperature through its delegate when clicked, so they step
                    // from the latest collected value.
                    StepButton("+", enabled = setTemperature < 32) { vm.changeTemperature(setTemperature + 1) }
                }
                Text("Mode", fontWeight = FontWeight.Bold)
                // A tap on the third button passes index 2, which becomes ACMode.entries[2]. This
                // works only because modeLabels is built from the same entries list in the same
                // order.
                ChoiceRow(modeLabels, selected = mode.ordinal) { vm.setMode(ACMode.entries[it]) }
                Text(stringResource(R.string.speed), fontWeight = FontWeight.Bold)
                // Fan speed follows the same index rule, with fanSpeedLabels built from
                // ACFanSpeed.entries.
                ChoiceRow(fanSpeedLabels, selected = fanSpeed.ordinal) { vm.setFanSpeed(ACFanSpeed.entries[it]) }
            }
        }
        // Each switch shows the flow's current value, and its callback passes no value, so the
        // switch moves only when the view model's flow reports the change.
        ToggleRow("Swing left-right", swingLR) { vm.toggleSwingLR() }
        ToggleRow("Swing up-down", swingUD) { vm.toggleSwingUD() }
        ToggleRow(stringResource(R.string.sleep_mode), sleepMode) { vm.toggleSleepMode() }
        ToggleRow("Clean", cleanMode) { vm.toggleCleanMode() }
        ToggleRow("Saving", savingMode) { vm.toggleSavingMode() }
        Surface(shape = MaterialTheme.shapes.large, color = secondary, contentColor = Color.White) {
            Column(Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
                // The title joins the timer string and the on or off string with a space. The view
                // model setters are passed directly, so the minute value from each TimerRow button
                // reaches them unchanged.
                TimerRow("${stringResource(R.string.timer)} ${stringResource(R.string.on)}", turnOnTimer, vm::setTurnOnTimer)
                TimerRow("${stringResource(R.string.timer)} ${stringResource(R.string.off)}", turnOffTimer, vm::setTurnOffTimer)
            }
        }
        // When the device is on, the button uses the error colours because pressing it turns the
        // device off.
        Button(
            onClick = vm::togglePower,
            modifier = Modifier.fillMaxWidth(),
            colors = ButtonDefaults.buttonColors(
                containerColor = if (isPowerOn) MaterialTheme.colorScheme.error else MaterialTheme.colorScheme.primary,
                contentColor = if (isPowerOn) MaterialTheme.colorScheme.onError else MaterialTheme.colorScheme.onPrimary,
            ),
        ) {
            Text(stringResource(if (isPowerOn) R.string.air_purifier_turn_off else R.string.air_purifier_turn_on))
        }
    }
}

// Labels in enum order, so a label's index is the constant's ordinal.
private val modeLabels = ACMode.entries.map { it.name.lowercase().replaceFirstChar(Char::uppercase) }
/**
 * Each name is lowercased and then only its first character is raised, so a constant named HIGH
 * would read High, and any underscore stays in the label.
 */
private val fanSpeedLabels = ACFanSpeed.entries.map { it.name.lowercase().replaceFirstChar(Char::uppercase) }

/**
 * Shows a bold value over its label at 72 % alpha. The 90 dp minimum width keeps the three metrics
 * in the status row from crowding each other.
 */
@Composable
private fun StatusMetric(value: String, label: String) {
    Column(modifier = Modifier.widthIn(min = 90.dp), horizontalAlignment = Alignment.CenterHorizontally) {
        Text(value, fontWeight = FontWeight.Bold, color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.titleMedium)
        Text(label, color = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.72f), style = MaterialTheme.typography.bodySmall)
    }
}

/**
 * Draws one equal-width button for each label and highlights the one whose index equals selected;
 * a selected value outside the list highlights none. The row keeps no selection itself: it only
 * reports the tapped index, and the highlight moves once the caller passes a new selected value.
 */
@Composable
private fun ChoiceRow(labels: List<String>, selected: Int, onSelect: (Int) -> Unit) {
    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(6.dp)) {
        labels.forEachIndexed { index, label ->
            val isSelected = index == selected
            OutlinedButton(
                onClick = { onSelect(index) },
                modifier = Modifier.weight(1f).height(48.dp),
                contentPadding = PaddingValues(0.dp),
                colors = ButtonDefaults.outlinedButtonColors(
                    containerColor = if (isSelected) accent else controlBackground,
                    contentColor = if (isSelected) Color.White else secondary,
                ),
            ) { Text(label, maxLines = 1, fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Medium) }
        }
    }
}

/**
 * A square 48 dp button with zero padding, so one character fits centred. When disabled it keeps
 * its background and fades only the text to 35 % alpha.
 */
@Composable
private fun StepButton(text: String, enabled: Boolean = true, onClick: () -> Unit) {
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
    ) { Text(text) }
}

// Timers are in minutes: -30 / +30 step by half an hour, and close sets 0 (no timer).
@Composable
private fun TimerRow(title: String, minutes: Int, onChange: (Int) -> Unit) {
    Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(title, modifier = Modifier.weight(1f), fontWeight = FontWeight.Medium)
            // Zero shows the off string. Any other value passes whole hours and the remaining
            // minutes to time_format, so 90 passes 1 and 30.
            Text(
                if (minutes == 0) stringResource(R.string.off) else stringResource(R.string.time_format, minutes / 60, minutes % 60),
                fontWeight = FontWeight.SemiBold,
            )
        }
        Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
            // Disabled buttons stay visible on the dark surface.
            val colors = ButtonDefaults.buttonColors(
                containerColor = controlBackground,
                contentColor = secondary,
                disabledContainerColor = Color.White.copy(alpha = 0.16f),
                disabledContentColor = Color.White.copy(alpha = 0.55f),
            )
            // Minus and close are enabled only above zero, and plus only below 1440. Each new
            // value is computed from the minutes passed into this composition, so at 60 a minus
            // press sends 30.
            Button(onClick = { onChange(minutes - 30) }, enabled = minutes > 0, colors = colors,
                content = ComposableSingletonsAirConditionerScreen.minusThirtyLabel)
            Button(onClick = { onChange(minutes + 30) }, enabled = minutes < 1440, colors = colors,
                content = ComposableSingletonsAirConditionerScreen.plusThirtyLabel)
            Button(onClick = { onChange(0) }, enabled = minutes > 0, colors = colors,
                content = ComposableSingletonsAirConditionerScreen.closeLabel)
        }
    }
}

@Composable
private fun ToggleRow(label: String, checked: Boolean, onToggle: () -> Unit) {
    Surface(
        shape = MaterialTheme.shapes.medium,
        color = MaterialTheme.colorScheme.surface,
        border = BorderStroke(1.dp, MaterialTheme.colorScheme.outline),
    ) {
        // The label takes the remaining width, so each switch lines up at the right edge.
        Row(Modifier.fillMaxWidth().padding(horizontal = 14.dp, vertical = 4.dp), verticalAlignment = Alignment.CenterVertically) {
            Text(label, modifier = Modifier.weight(1f), color = MaterialTheme.colorScheme.onSurface)
            // The view model sends the opposite of the last reported value.
            Switch(checked, { onToggle() })
        }
    }
}
