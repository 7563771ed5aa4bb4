/*
 * Draws the air purifier control screen from a single device snapshot that it reads from the view
 * model's state flow. The screen has a status card (PM2.5, air quality, temperature, humidity), a
 * dark panel with the fan mode grid and two stepper rows, switches for UV and the ionizer, a
 * refill warning and a power button. Every control only calls a model method, such as mode, timer,
 * humidity, uv, ion or power. What the screen shows changes only when the flow emits a new device
 * value. The private helpers turn raw device values into display strings, and
 * DiscreteStepperControl is shared by both stepper rows.
 */
package kevin.le.smartlamp.ui.screens.airpurifier

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Air
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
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
import kevin.le.smartlamp.data.models.PurifierMode
import kevin.le.smartlamp.viewmodels.AirPurifierViewModel

@Composable
fun AirPurifierScreen(model: AirPurifierViewModel) {
    // collectAsState recomposes the whole screen on each emitted device value, so every control
    // reads the same snapshot and none keeps local state. A tap has no visible effect until the
    // model publishes an updated device.
    val device by model.device.collectAsState()
    val textColor = MaterialTheme.colorScheme.onBackground
    val border = MaterialTheme.colorScheme.outline
    // These three colors are fixed values rather than theme colors, so the settings panel and its
    // buttons look the same in every theme. textColor, border and container do follow the theme.
    val secondary = Color(0xFF2C2C30)
    val controlBackground = Color(0xFFF1F2F0)
    val accent = Color(0xFF0A8FFF)
    val container = MaterialTheme.colorScheme.surface
    // The column scrolls so that the full set of controls is still reachable on short screens.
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
                modifier = Modifier.padding(10.dp),
                verticalArrangement = Arrangement.spacedBy(4.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Icon(
                    imageVector = Icons.Outlined.Air,
                    contentDescription = null,
                    modifier = Modifier.size(34.dp),
                    tint = accent,
                )
                // The heading depends only on isPowerOn, not on mode or air quality.
                Text(
                    if (device.isPowerOn) {
                        stringResource(R.string.air_purifier_active)
                    } else {
                        stringResource(R.string.air_purifier_off)
                    },
                    fontWeight = FontWeight.Bold,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.titleMedium,
                )
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceEvenly,
                    verticalAlignment = Alignment.Top,
                ) {
                    // "%.1f" rounds to one decimal place using the default locale, so 12.34 shows
                    // as "12.3 µg/m³", and a comma-decimal locale shows "12,3 µg/m³".
                    StatusMetric(
                        "%.1f µg/m³".format(device.pm25UgM3),
                        stringResource(R.string.air_purifier_pm25),
                    )
                    StatusMetric(airQualityLabel(device.airQuality), stringResource(R.string.air_purifier_air_quality))
                }
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceEvenly,
                    verticalAlignment = Alignment.Top,
                ) {
                    // Temperature text is normalised by temperatureDisplay, while the humidity
                    // string is passed to StatusMetric unchanged.
                    StatusMetric(temperatureDisplay(device.environment), stringResource(R.string.air_purifier_temperature))
                    StatusMetric(device.humidity, stringResource(R.string.air_purifier_humidity))
                }
            }
        }
        Surface(shape = MaterialTheme.shapes.large, color = secondary) {
            Column(Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
                Text(stringResource(R.string.air_purifier_fan_mode), fontWeight = FontWeight.Bold, color = Color.White)
                // The fixed 112 dp height bounds this lazy grid, which is nested in the vertically
                // scrolling Column, because Compose rejects a lazy layout with unbounded height in
                // the scroll direction. Six modes in three columns make two 48 dp rows plus 8 dp
                // spacing, which is 104 dp and fits.
                LazyVerticalGrid(
                    columns = GridCells.Fixed(3),
                    modifier = Modifier.height(112.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    // Only the mode equal to device.mode is highlighted. Tapping the already
                    // selected mode still calls model.mode.
                    items(PurifierMode.entries) { mode ->
                        val selected = device.mode == mode
                        OutlinedButton(
                            onClick = { model.mode(mode) },
                            modifier = Modifier.height(48.dp),
                            colors = ButtonDefaults.outlinedButtonColors(
                                containerColor = if (selected) accent else controlBackground,
                                contentColor = if (selected) Color.White else secondary,
                            ),
                        ) { Text(purifierModeLabel(mode), fontWeight = if (selected) FontWeight.Bold else FontWeight.Medium) }
                    }
                }
                // The timer steps through 0, 1, 2, 4 and 8 hours. 0 reads as "off", and 4 is
                // formatted through air_purifier_hours with 4 as its argument.
                DiscreteStepperControl(
                    title = stringResource(R.string.air_purifier_timer),
                    values = listOf(0, 1, 2, 4, 8),
                    selectedValue = device.timerHours,
                    label = { hours ->
                        if (hours == 0) stringResource(R.string.off) else stringResource(R.string.air_purifier_hours, hours)
                    },
                    onValueChange = { model.timer(it) },
                    textColor = Color.White,
                    buttonColor = controlBackground,
                    borderColor = secondary,
                )
                // 0 reads as "off" and 100 as "continuous"; any other step is shown as a
                // percentage, so 50 shows as "50%".
                DiscreteStepperControl(
                    title = stringResource(R.string.air_purifier_humidity_setting),
                    values = listOf(0, 40, 50, 60, 100),
                    selectedValue = device.humidityTarget,
                    label = { percent ->
                        when (percent) {
                            0 -> stringResource(R.string.off)
                            100 -> stringResource(R.string.air_purifier_continuous)
                            else -> "$percent%"
                        }
                    },
                    onValueChange = { model.humidity(it) },
                    textColor = Color.White,
                    buttonColor = controlBackground,
                    borderColor = secondary,
                )
            }
        }
        Surface(shape = MaterialTheme.shapes.medium, color = container, border = BorderStroke(1.dp, border)) {
            Row(Modifier.fillMaxWidth().padding(horizontal = 14.dp, vertical = 4.dp), verticalAlignment = Alignment.CenterVertically) {
                Text(stringResource(R.string.air_purifier_uv), modifier = Modifier.weight(1f), color = textColor)
                // The switch shows device.uvOn and passes the requested new state to model.uv. It
                // visibly flips only after the device value changes.
                Switch(device.uvOn, { model.uv(it) })
            }
        }
        Surface(shape = MaterialTheme.shapes.medium, color = container, border = BorderStroke(1.dp, border)) {
            Row(Modifier.fillMaxWidth().padding(horizontal = 14.dp, vertical = 4.dp), verticalAlignment = Alignment.CenterVertically) {
                Text(stringResource(R.string.air_purifier_ionizer), modifier = Modifier.weight(1f), color = textColor)
                // The ionizer switch follows the same pattern, with device.ionizerOn shown and
                // model.ion called on toggle.
                Switch(device.ionizerOn, { model.ion(it) })
            }
        }
        // The warning appears only while hasWater is false and takes no space otherwise.
        if (!device.hasWater) {
            Text(stringResource(R.string.air_purifier_refill_water), color = MaterialTheme.colorScheme.error)
        }
        // model::power is passed without arguments. While the device is on, the button uses the
        // error colors together with the "turn off" text.
        Button(
            onClick = model::power,
            Modifier.fillMaxWidth(),
            colors = ButtonDefaults.buttonColors(
                containerColor = if (device.isPowerOn) MaterialTheme.colorScheme.error else MaterialTheme.colorScheme.primary,
                contentColor = if (device.isPowerOn) MaterialTheme.colorScheme.onError else MaterialTheme.colorScheme.onPrimary,
            ),
        ) {
            Text(
                if (device.isPowerOn) stringResource(R.string.air_purifier_turn_off) else stringResource(R.string.air_purifier_turn_on),
            )
        }
    }
}

/**
 * Each metric is at least 100 dp wide, so short values such as "--" still keep the two metrics in
 * a row spread evenly. The label sits dimmed at 72% alpha under the bold value.
 */
@Composable
private fun StatusMetric(value: String, label: String) {
    Column(
        modifier = Modifier.widthIn(min = 100.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Top,
    ) {
        Text(
            value,
            fontWeight = FontWeight.Bold,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.titleMedium,
        )
        Text(
            label,
            color = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.72f),
            style = MaterialTheme.typography.bodySmall,
        )
    }
}

// Turns a reading such as "23 C" into "23 °C"; "--" (no reading) is shown as is.
private fun temperatureDisplay(value: String): String {
    // Only an exact " C" suffix is removed after trimming: "23 C" becomes "23", but "23C" is kept
    // whole and ends up as "23C °C".
    val number = value.trim().removeSuffix(" C").trim()
    // The "--" check runs after stripping, so " -- " is shown as "--" without a unit.
    return if (number == "--") number else "$number °C"
}

@Composable
private fun airQualityLabel(value: Int): String {
    // Levels 1 to 6 each get their own label; 0, negative numbers and anything above 6 fall to the
    // unknown label.
    val rawValue = when (value) {
        1 -> R.string.air_purifier_quality_good
        2 -> R.string.air_purifier_quality_fair
        3 -> R.string.air_purifier_quality_moderate
        4 -> R.string.air_purifier_quality_poor
        5 -> R.string.air_purifier_quality_very_poor
        6 -> R.string.air_purifier_quality_extremely_poor
        else -> R.string.air_purifier_quality_unknown
    }
    return stringResource(rawValue)
}

/**
 * The when has no else branch, so it must cover every PurifierMode entry. Adding an entry to the
 * enum stops compilation until a label is added here.
 */
@Composable
private fun purifierModeLabel(mode: PurifierMode): String = stringResource(
    when (mode) {
        PurifierMode.LOW -> R.string.air_purifier_mode_low
        PurifierMode.MEDIUM -> R.string.air_purifier_mode_medium
        PurifierMode.HIGH -> R.string.air_purifier_mode_high
        PurifierMode.TURBO -> R.string.air_purifier_mode_turbo
        PurifierMode.AUTO -> R.string.air_purifier_mode_auto
        PurifierMode.SLEEP -> R.string.air_purifier_mode_sleep
    },
)

/**
 * Shows a title next to a "-" / label / "+" group that moves one step through a fixed list of
 * values. It never changes the value itself; it only reports the neighbouring list entry through
 * onValueChange.
 */
@Composable
private fun DiscreteStepperControl(
    title: String,
    values: List<Int>,
    selectedValue: Int,
    label: @Composable (Int) -> String,
    onValueChange: (Int) -> Unit,
    textColor: Color,
    buttonColor: Color,
    borderColor: Color,
) {
    // A selected value that is not in the list is treated as the first step. For example, a timer
    // of 3 gives index 0: "-" is disabled, "+" sends 1, and the label still renders 3. An empty
    // list also gives index 0 with lastIndex -1, so both buttons are disabled and no index is
    // read.
    val selectedIndex = values.indexOf(selectedValue).coerceAtLeast(0)
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(title, color = textColor, fontWeight = FontWeight.Medium)
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The enabled flag already blocks this at index 0, and the clamp keeps the lookup
            // inside the list as well.
            OutlinedButton(
                onClick = { onValueChange(values[(selectedIndex - 1).coerceAtLeast(0)]) },
                modifier = Modifier.size(48.dp),
                enabled = selectedIndex > 0,
                colors = ButtonDefaults.outlinedButtonColors(
                    containerColor = buttonColor,
                    contentColor = Color(0xFF242424),
                    disabledContainerColor = buttonColor,
                    disabledContentColor = Color(0xFF242424).copy(alpha = 0.35f),
                ),
                border = BorderStroke(1.dp, borderColor),
                contentPadding = PaddingValues(0.dp),
            ) { Text("-") }
            // The fixed 104 dp width keeps both buttons in place as labels of different lengths,
            // such as "Off" and "8 hours", replace each other. maxLines keeps the label on one
            // line.
            Text(
                label(selectedValue),
                modifier = Modifier.width(104.dp).wrapContentWidth(Alignment.CenterHorizontally),
                color = textColor,
                fontWeight = FontWeight.SemiBold,
                maxLines = 1,
            )
            // This mirrors the "-" button: it is disabled at the last index, and the lookup is
            // clamped to lastIndex. For example, from 60 in the humidity list it sends 100.
            OutlinedButton(
                onClick = { onValueChange(values[(selectedIndex + 1).coerceAtMost(values.lastIndex)]) },
                modifier = Modifier.size(48.dp),
                enabled = selectedIndex < values.lastIndex,
                colors = ButtonDefaults.outlinedButtonColors(
                    containerColor = buttonColor,
                    contentColor = Color(0xFF0A8FFF),
                    disabledContainerColor = buttonColor,
                    disabledContentColor = Color(0xFF0A8FFF).copy(alpha = 0.35f),
                ),
                border = BorderStroke(1.dp, borderColor),
                contentPadding = PaddingValues(0.dp),
            ) { Text("+") }
        }
    }
}
