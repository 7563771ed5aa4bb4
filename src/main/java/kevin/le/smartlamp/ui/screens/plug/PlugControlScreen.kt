/*
 * Builds the smart-plug control screen in Jetpack Compose. Each section collects StateFlows from
 * PlugControlViewModel and sends user actions back through its methods: togglePower, recalculate,
 * applyScheduleChanges, setMaxCurrent, setMaxCurrentDuration and refreshRecordedEnergy. The
 * max-current tile opens a bottom sheet that holds local edits, seeded from the current limit and
 * trip delay, and sends nothing until Send is pressed. The energy card draws 48 half-hour bars
 * scaled to a rounded axis maximum. Its export turns the view model's CSV text into UTF-8 bytes
 * with a byte-order mark, then saves them to Downloads on Android 10 and later or shares them
 * through a chooser on older versions.
 */
package kevin.le.smartlamp.ui.screens.plug

import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.os.Build
import android.provider.MediaStore
import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.FileDownload
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Remove
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Slider
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.FileProvider
import java.io.File
import java.io.IOException
import java.util.Locale
import kevin.le.smartlamp.R
import kevin.le.smartlamp.data.repositories.PlugDeviceRepository
import kevin.le.smartlamp.model.managers.device.IDeviceManager
import kevin.le.smartlamp.ui.components.schedule.SchedulePanel
import kevin.le.smartlamp.ui.components.sheets.WeeklyScheduleSheet
import kevin.le.smartlamp.ui.components.switchs.PowerSwitch
import kevin.le.smartlamp.ui.screens.plug.components.StatsSection
import kevin.le.smartlamp.ui.screens.plug.components.UsageSection
import kevin.le.smartlamp.ui.theme.WiseLampTheme
import kevin.le.smartlamp.ui.theme.Orchid
import kevin.le.smartlamp.ui.theme.outfitFont
import kevin.le.smartlamp.viewmodels.PlugControlViewModel
import kotlin.math.floor
import kotlin.math.log10
import kotlin.math.pow
import kotlin.ranges.ClosedFloatingPointRange
import kotlin.text.Charsets

/**
 * Used as the MediaStore display name, as the cache file name for sharing, and inside the success
 * toast, so all three always agree.
 */
private const val EXPORT_FILE_NAME = "smart-plug-energy-24h.csv"

/**
 * Stacks the schedule, power, usage, stats and energy sections in one scrolling column, 16dp
 * apart, in the order they appear on screen.
 */
@Composable
fun PlugControlScreen(
    viewModel: PlugControlViewModel,
    modifier: Modifier = Modifier,
) {
    // These six values are read here and passed down as plain values, so a new emission on any of
    // them recomposes this function.
    val nowUsage by viewModel.nowUsage.collectAsState()
    val totalUsage by viewModel.totalUsage.collectAsState()
    val frequency by viewModel.frequency.collectAsState()
    val voltage by viewModel.voltage.collectAsState()
    val current by viewModel.current.collectAsState()
    val power by viewModel.power.collectAsState()

    // Padding comes before verticalScroll, so the 24dp side margins sit outside the scrolling area
    // and do not scroll with the content.
    Column(
        modifier = modifier
            .background(MaterialTheme.colorScheme.background)
            .padding(horizontal = 24.dp, vertical = 0.dp)
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        ScheduleSection(viewModel)

        PowerSwitchAndPowerOutputPickerSection(viewModel)

        UsageSection(
            now = nowUsage,
            total = totalUsage,
            onRecalculateButtonClicked = { viewModel.recalculate() }
        )

        StatsSection(
            frequency = frequency,
            voltage = voltage,
            current = current,
            power = power
        )

        // Bottom padding keeps the chart card off the bottom edge when the column is scrolled to
        // its end.
        RecordedEnergyChart(viewModel, Modifier.padding(bottom = 20.dp))
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun ScheduleSection(model: PlugControlViewModel) {
    val isSchedulesReceived by model.isSchedulesReceived.collectAsState()
    val todaySchedule by model.todaySchedule.collectAsState()
    val weeklySchedules by model.weeklySchedules.collectAsState()

    // The sheet is composed only while this flag is true. A tap on the panel sets it, and
    // dismissing the sheet clears it.
    var showWeeklySheet by remember { mutableStateOf(false) }

    // The panel shows as loading until the view model reports that schedules have been received.
    SchedulePanel(
        schedule = todaySchedule,
        isLoading = !isSchedulesReceived,
        onClick = { showWeeklySheet = true },
    )

    if (showWeeklySheet) {
        @Suppress("DEPRECATION")
        ModalBottomSheet(
            onDismissRequest = { showWeeklySheet = false },
            containerColor = MaterialTheme.colorScheme.onBackground
        ) {
            // Each edit is forwarded at once with its days, schedule and removeDays arguments. The
            // flag is not reset here, so the sheet stays open across several edits.
            WeeklyScheduleSheet(
                schedules = weeklySchedules,
                onScheduleChanged = { days, schedule, removeDays ->
                    model.applyScheduleChanges(days, schedule, removeDays)
                }
            )
        }
    }
}

@Composable
private fun PowerSwitchAndPowerOutputPickerSection(model: PlugControlViewModel) {
    val isPowerOn by model.isPowerOn.collectAsState()

    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.Top
    ) {
        PowerSwitch(
            modifier = Modifier
                .weight(1f)
                .aspectRatio(1f),
            isOn = isPowerOn,
            onClick = { model.togglePower() }
        )

        MaxCurrentSection(
            modifier = Modifier.weight(1f)
                .aspectRatio(1f),
            model = model
        )
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun MaxCurrentSection(
    modifier: Modifier = Modifier,
    model: PlugControlViewModel
) {
    var showMaxCurrentSheet by remember { mutableStateOf(false) }
    // skipPartiallyExpanded opens the sheet fully expanded, so the sliders and Send button are
    // reachable without dragging.
    val maxCurrentSheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    val maxCurrent by model.maxCurrent.collectAsState()
    val maxCurrentDuration by model.maxCurrentDurationMs.collectAsState()
    val powerError by model.powerError.collectAsState()
    // Any nonzero powerError counts as an overcurrent, turning the tile red with white text and a
    // red border.
    val hasOvercurrentError = powerError != 0
    val buttonBackground = if (hasOvercurrentError) Color.Red else MaterialTheme.colorScheme.surface
    val outputColor = if (hasOvercurrentError) Color.White else MaterialTheme.colorScheme.onSurface
    val buttonBorderColor = if (hasOvercurrentError) Color.Red else MaterialTheme.colorScheme.onSurface
    val fontFamily = outfitFont
    // Locale.US keeps the decimal point a dot whatever the device locale. For example, 2.5f shows
    // "2.500 A", and an unknown limit (null) shows "- A".
    val currentLimitText = maxCurrent?.let { String.format(Locale.US, "%.3f A", it) } ?: "- A"
    // null gives "-", 0 gives the immediate-trip text, 1 to 999 show as milliseconds, and larger
    // values show as seconds with one decimal. For example, 1500 gives "1.5 s".
    val delayText = when (val duration = maxCurrentDuration) {
        null -> "-"
        0 -> stringResource(R.string.immediate_trip)
        in 1..999 -> "$duration ms"
        else -> String.format(Locale.US, "%.1f s", duration / 1000f)
    }

    // clip comes before background so the fill follows the rounded corners. clickable comes before
    // padding so the whole tile, padding included, takes the tap.
    Column(
        modifier = modifier
            .clip(RoundedCornerShape(32.dp))
            .background(buttonBackground)
            .border(3.dp, buttonBorderColor, RoundedCornerShape(32.dp))
            .clickable { showMaxCurrentSheet = true }
            .padding(14.dp),
        verticalArrangement = Arrangement.SpaceBetween
    ) {
        Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
            Text(
                text = stringResource(R.string.max_current),
                color = outputColor,
                fontSize = 20.sp,
                fontFamily = fontFamily,
                maxLines = 1
            )

            Text(
                text = currentLimitText,
                color = outputColor,
                fontSize = 27.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = fontFamily,
                maxLines = 1
            )
        }

        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top
        ) {
            Text(
                text = stringResource(R.string.trip_delay),
                color = outputColor,
                fontSize = 12.sp,
                fontFamily = fontFamily,
                maxLines = 1
            )

            Text(
                text = delayText,
                color = outputColor,
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = fontFamily,
                maxLines = 1
            )
        }
    }

    if (showMaxCurrentSheet) {
        @Suppress("DEPRECATION")
        ModalBottomSheet(
            onDismissRequest = { showMaxCurrentSheet = false },
            sheetState = maxCurrentSheetState,
            containerColor = MaterialTheme.colorScheme.surface
        ) {
            // remember is keyed on maxCurrent, so the edit is reset whenever the view model emits
            // a new limit while the sheet is open. An unknown limit starts at 16 A, the top of the
            // slider range.
            var editingCurrent by remember(maxCurrent) { mutableStateOf(maxCurrent ?: 16f) }
            // An unknown delay starts at 1000 ms. It is held as a Float because the Slider works
            // in floats.
            var editingDuration by remember(maxCurrentDuration) {
                mutableStateOf((maxCurrentDuration ?: 1000).toFloat())
            }

            Column(
                modifier = Modifier
                    .verticalScroll(rememberScrollState())
                    .navigationBarsPadding()
                    .padding(start = 24.dp, top = 8.dp, end = 24.dp, bottom = 32.dp),
                verticalArrangement = Arrangement.spacedBy(20.dp)
            ) {
                Text(
                    text = stringResource(R.string.set_max_current),
                    color = MaterialTheme.colorScheme.onSurface,
                    fontSize = 28.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = fontFamily
                )

                Text(
                    text = String.format(Locale.US, "%.3f A", editingCurrent),
                    color = MaterialTheme.colorScheme.onSurface,
                    fontSize = 40.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = fontFamily
                )

                // steps = 0 makes the slider continuous. The minus and plus buttons move the value
                // by 0.001 A, kept within 0 to 16.
                FineTuningSlider(
                    value = editingCurrent,
                    onValueChange = { editingCurrent = it },
                    valueRange = 0f..16f,
                    steps = 0,
                    step = 0.001f,
                    decreaseDescription = stringResource(R.string.decrease_max_current),
                    increaseDescription = stringResource(R.string.increase_max_current)
                )

                Text(
                    text = stringResource(R.string.overcurrent_duration),
                    color = MaterialTheme.colorScheme.onSurface,
                    fontSize = 24.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = fontFamily
                )

                // For example, an edit of 2500f reads "2.5 s  (2500 ms)". Zero shows the
                // immediate-trip text instead.
                Text(
                    text = if (editingDuration == 0f) {
                        stringResource(R.string.immediate_trip_with_milliseconds)
                    } else {
                        String.format(
                            Locale.US,
                            "%.1f s  (%d ms)",
                            editingDuration / 1000f,
                            editingDuration.toInt()
                        )
                    },
                    color = MaterialTheme.colorScheme.onSurface,
                    fontSize = 30.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = fontFamily,
                    maxLines = 1
                )

                // 599 interior steps split 0 to 60000 into 600 intervals of 100 ms. The callback
                // also truncates to a multiple of 100, for drags and for the plus and minus
                // buttons alike, since both go through it. For example, 1234.5 becomes 1200.
                FineTuningSlider(
                    value = editingDuration,
                    onValueChange = { editingDuration = ((it / 100f).toInt() * 100).toFloat() },
                    valueRange = 0f..60000f,
                    steps = 599,
                    step = 100f,
                    decreaseDescription = stringResource(R.string.decrease_trip_delay),
                    increaseDescription = stringResource(R.string.increase_trip_delay)
                )

                Text(
                    text = stringResource(R.string.overcurrent_duration_range),
                    color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.75f),
                    fontSize = 14.sp,
                    fontFamily = fontFamily
                )

                // Sends the limit and then the delay, with the delay truncated to Int, and then
                // closes the sheet. Dismissing the sheet any other way drops the edits.
                Button(
                    modifier = Modifier.fillMaxWidth(),
                    onClick = {
                        model.setMaxCurrent(editingCurrent)
                        model.setMaxCurrentDuration(editingDuration.toInt())
                        showMaxCurrentSheet = false
                    }
                ) {
                    Text(stringResource(R.string.send))
                }
            }
        }
    }
}

@Composable
private fun FineTuningSlider(
    value: Float,
    onValueChange: (Float) -> Unit,
    valueRange: ClosedFloatingPointRange<Float>,
    steps: Int,
    step: Float,
    decreaseDescription: String,
    increaseDescription: String
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Steps down and clamps to the range start, and is disabled at the start. For example,
        // 0.0005 minus 0.001 gives 0.
        IconButton(
            onClick = { onValueChange((value - step).coerceAtLeast(valueRange.start)) },
            modifier = Modifier.semantics { contentDescription = decreaseDescription },
            enabled = value > valueRange.start
        ) {
            Icon(Icons.Default.Remove, decreaseDescription)
        }

        // Drags are passed straight through, so any rounding must happen in the caller's
        // onValueChange.
        Slider(
            value = value,
            onValueChange = onValueChange,
            modifier = Modifier.weight(1f),
            valueRange = valueRange,
            steps = steps
        )

        // Steps up and clamps to the range end, and is disabled once the value reaches it.
        IconButton(
            onClick = { onValueChange((value + step).coerceAtMost(valueRange.endInclusive)) },
            enabled = value < valueRange.endInclusive
        ) {
            Icon(Icons.Default.Add, increaseDescription)
        }
    }
}

@Composable
private fun RecordedEnergyChart(
    model: PlugControlViewModel,
    modifier: Modifier = Modifier,
) {
    val energyWh by model.recordedEnergyWh.collectAsState()
    val energySlots by model.recordedEnergySlots.collectAsState()
    val availability by model.recordedEnergyAvailability.collectAsState()
    val hasRecordedEnergy by model.hasRecordedEnergy.collectAsState()
    val isLoading by model.isRecordedEnergyLoading.collectAsState()
    val context = LocalContext.current
    // Recomputed on every recomposition, from available slots only, so gray unavailable slots
    // never change the scale.
    val axisMax = niceAxisMaximum(energyWh, availability)
    val textColor = MaterialTheme.colorScheme.onSurface
    val fontFamily = outfitFont

    Column(
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(24.dp))
            .background(MaterialTheme.colorScheme.surface)
            .border(3.dp, textColor, RoundedCornerShape(24.dp))
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    text = stringResource(R.string.energy_24_hours),
                    color = textColor,
                    fontSize = 22.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = fontFamily,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2
                )
                Text(
                    text = "kWh",
                    color = textColor,
                    fontSize = 14.sp,
                    fontFamily = fontFamily
                )
            }
            // The CSV is built from the view model at tap time. The button stays disabled until
            // some energy has been recorded.
            IconButton(
                onClick = { exportEnergyCsv(context, model.createRecordedEnergyCsv()) },
                modifier = Modifier.padding(2.dp),
                enabled = hasRecordedEnergy
            ) {
                Icon(Icons.Default.FileDownload, stringResource(R.string.export_energy))
            }
            IconButton(
                onClick = model::refreshRecordedEnergy,
                modifier = Modifier.padding(2.dp)
            ) {
                Icon(Icons.Default.Refresh, stringResource(R.string.refresh_energy))
            }
        }

        // When recorded energy exists the chart shows; otherwise the placeholder shows only when
        // not loading. The loading line below is added in both cases.
        if (hasRecordedEnergy) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(150.dp),
                verticalAlignment = Alignment.Top
            ) {
                // The top label is the axis maximum and the bottom label is 0, spread over the
                // same 150dp height as the canvas so they line up with its edges.
                Column(
                    modifier = Modifier.height(150.dp),
                    verticalArrangement = Arrangement.SpaceBetween
                ) {
                    Text(
                        text = formatAxisValue(axisMax),
                        color = textColor,
                        fontSize = 10.sp
                    )
                    Text(
                        text = "0",
                        color = textColor,
                        fontSize = 10.sp
                    )
                }

                Canvas(
                    modifier = Modifier
                        .weight(1f)
                        .height(150.dp)
                        .padding(start = 6.dp)
                ) {
                    // The chart always spans 48 half-hour slots
                    val slotWidth = size.width / 48f
                    // Draws one bar per energy value. A missing availability entry counts as
                    // unavailable.
                    energyWh.indices.forEach { index ->
                        val isAvailable = availability.getOrElse(index) { false }
                        // Clamps to 0 through axisMax and then divides, giving a fraction from 0
                        // to 1. For example, 0.3 with an axis of 0.5 gives 0.6 of the height.
                        val normalizedHeight = energyWh[index]
                            .coerceIn(0f, axisMax) / axisMax
                        // Available slots are at least 2px tall so a zero reading stays visible.
                        // Unavailable slots fill the full height in translucent gray.
                        val barHeight =
                            if (isAvailable) {
                                (size.height * normalizedHeight).coerceAtLeast(2f)
                            } else {
                                size.height
                            }
                        // The 1px x offset and the width reduced by 2px leave a 2px gap between
                        // neighbouring bars. The width never drops below 1px.
                        drawRoundRect(
                            color = if (isAvailable) Orchid else Color.Gray.copy(alpha = 0.35f),
                            topLeft = Offset(
                                x = index * slotWidth + 1f,
                                y = size.height - barHeight
                            ),
                            size = Size(
                                width = (slotWidth - 2f).coerceAtLeast(1f),
                                height = barHeight
                            ),
                            cornerRadius = CornerRadius(2f, 2f)
                        )
                    }

                    // Dashed marker at the slot that starts at midnight
                    val zeroSlot = energySlots.indexOf(0)
                    // indexOf returns -1 when no slot number is 0, which fails this check, so no
                    // marker is drawn.
                    if (zeroSlot in energySlots.indices) {
                        // The line sits on the left edge of that slot. For example, index 12 puts
                        // it a quarter of the way across.
                        val x = size.width * zeroSlot / 48f
                        drawLine(
                            color = textColor,
                            start = Offset(x, 0f),
                            end = Offset(x, size.height),
                            strokeWidth = 2f,
                            pathEffect = PathEffect.dashPathEffect(floatArrayOf(8f, 6f), 0f)
                        )
                    }
                }
            }

            // The 28dp start padding pushes the time labels past the y-axis label column, toward
            // the canvas.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 28.dp),
                horizontalArrangement = Arrangement.SpaceBetween
            ) {
                // Labels the first, quarter, half, three-quarter and last positions by their slot
                // numbers. A missing entry falls back to slot 0, which shows "00:00".
                listOf(0, 12, 24, 36, 47).forEach { slot ->
                    Text(
                        text = timeLabel(energySlots.getOrElse(slot) { 0 }),
                        color = textColor,
                        fontSize = 10.sp
                    )
                }
            }
        } else if (!isLoading) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(150.dp),
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = stringResource(R.string.recorded_energy_not_started),
                    color = textColor
                )
            }
        }

        if (isLoading) {
            Text(
                text = stringResource(R.string.loading),
                modifier = Modifier.fillMaxWidth(),
                color = textColor,
                fontSize = 12.sp
            )
        }
    }
}

/**
 * Returns the largest non-negative value among available slots, rounded up to 1, 2 or 5 times a
 * power of ten. For example, 0.37 gives a magnitude of 0.1 and a normalized 3.7, which rounds to
 * 0.5; 13 gives 20.
 */
private fun niceAxisMaximum(
    energyWh: List<Float>,
    availability: List<Boolean>
): Float {
    val maximum = energyWh.indices
        .filter { availability.getOrElse(it) { false } }
        .maxOfOrNull { energyWh[it].coerceAtLeast(0f) }
        ?: 0f
    // Returning 1 when nothing is positive avoids taking log10 of zero and dividing by zero when
    // bars are normalized.
    if (maximum <= 0f) return 1f

    val magnitude = 10.0.pow(floor(log10(maximum.toDouble())))
    val normalized = maximum / magnitude
    return (
        when {
            normalized <= 1.0 -> 1.0
            normalized <= 2.0 -> 2.0
            normalized <= 5.0 -> 5.0
            else -> 10.0
        } * magnitude
        ).toFloat()
}

/**
 * Uses more decimals as the value shrinks. For example, 20 gives "20.0", 0.5 gives "0.50", 0.05
 * gives "0.050", 0.005 gives "0.0050", and 0.0005 falls back to "5.0e-04".
 */
private fun formatAxisValue(value: Float): String {
    return when {
        value >= 100f -> String.format(Locale.US, "%.0f", value)
        value >= 10f -> String.format(Locale.US, "%.1f", value)
        value >= 0.1f -> String.format(Locale.US, "%.2f", value)
        value >= 0.01f -> String.format(Locale.US, "%.3f", value)
        value >= 0.001f -> String.format(Locale.US, "%.4f", value)
        else -> String.format(Locale.US, "%.1e", value)
    }
}

/**
 * A slot counts half hours from midnight. For example, 37 gives 18 hours and 30 minutes, "18:30".
 */
private fun timeLabel(slot: Int): String =
    String.format("%02d:%02d", slot / 2, (slot % 2) * 30)

/**
 * Prepends the UTF-8 byte-order mark to the CSV bytes. On Android 10 and later it saves to
 * Downloads and shows a toast naming the file; earlier versions open a share chooser instead. Any
 * exception from either path becomes a failure toast, using the message or else the exception's
 * class name.
 */
private fun exportEnergyCsv(context: Context, csv: String) {
    val bom = byteArrayOf(0xEF.toByte(), 0xBB.toByte(), 0xBF.toByte())
    val csvWithBom = bom + csv.toByteArray(Charsets.UTF_8)
    try {
        // MediaStore.Downloads exists only from API 29 (Q), so older versions take the share path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            saveCsvToDownloads(context, csvWithBom)
            Toast.makeText(
                context,
                context.getString(R.string.export_energy_saved, EXPORT_FILE_NAME),
                Toast.LENGTH_LONG
            ).show()
        } else {
            shareCsv(context, csvWithBom)
        }
    } catch (error: Exception) {
        Toast.makeText(
            context,
            context.getString(
                R.string.export_energy_failed,
                error.localizedMessage ?: error::class.java.simpleName
            ),
            Toast.LENGTH_LONG
        ).show()
    }
}

/**
 * Creates a Downloads entry marked pending, writes the bytes into it, then clears the pending flag
 * so other apps can see the finished file. A failed insert or a failed stream open throws
 * IOException, which the caller reports.
 */
private fun saveCsvToDownloads(context: Context, bytes: ByteArray) {
    val resolver = context.contentResolver
    val values = ContentValues().apply {
        put(MediaStore.Downloads.DISPLAY_NAME, EXPORT_FILE_NAME)
        put(MediaStore.Downloads.MIME_TYPE, "text/csv")
        put(MediaStore.Downloads.IS_PENDING, 1)
    }
    val uri = resolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, values)
        ?: throw IOException("Unable to create download entry")
    // use returns Unit, which is never null, so the throw fires only when openOutputStream itself
    // returns null.
    resolver.openOutputStream(uri)?.use { it.write(bytes) }
        ?: throw IOException("Unable to open output stream")
    // The values are cleared so that the update changes only IS_PENDING and leaves the name and
    // type alone.
    values.clear()
    values.put(MediaStore.Downloads.IS_PENDING, 0)
    resolver.update(uri, values, null, null)
}

/**
 * Writes the bytes to an exports folder in the cache, replacing any earlier export of the same
 * name. It then offers the file to other apps through a content URI and a chooser.
 */
private fun shareCsv(context: Context, bytes: ByteArray) {
    val directory = File(context.cacheDir, "exports").apply { mkdirs() }
    val file = File(directory, EXPORT_FILE_NAME)
    file.writeBytes(bytes)
    // The authority must match a FileProvider the app declares, and the file's folder must be one
    // that provider exposes. Otherwise getUriForFile throws, and the caller reports the exception.
    val uri = FileProvider.getUriForFile(
        context,
        "${context.packageName}.fileprovider",
        file
    )
    val intent = Intent(Intent.ACTION_SEND).apply {
        type = "text/csv"
        putExtra(Intent.EXTRA_STREAM, uri)
        // Grants the receiving app read access to the content URI, which it could not open
        // otherwise.
        addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
    }
    context.startActivity(Intent.createChooser(intent, context.getString(R.string.export_energy)))
}

@Composable
@Preview(showBackground = true)
private fun Preview() {
    val fakeManager: IDeviceManager = FakeDeviceManager()
    val repo = PlugDeviceRepository(deviceManager = fakeManager)
    val model = PlugControlViewModel(repository = repo)

    WiseLampTheme {
        PlugControlScreen(viewModel = model)
    }
}
