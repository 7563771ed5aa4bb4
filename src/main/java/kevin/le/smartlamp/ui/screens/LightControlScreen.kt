/*
 * Builds the lamp control screen as a scrolling column of sections, each collecting its own
 * StateFlows from LightControlViewModel and sending user actions back through view-model calls.
 * Schedule and RGB color edits open modal bottom sheets whose visibility is held in local
 * remembered state. The temperature and brightness sliders keep a local display value that follows
 * the device value except while the user drags or while a release is still unconfirmed. On release
 * they commit the value, request device state after a short delay and again at a timeout, and
 * accept the device value once it lands within tolerance. A preview wires the screen to an
 * in-memory device manager that answers two commands.
 */
package kevin.le.smartlamp.ui.screens

import android.graphics.Color as AndroidColor
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import kevin.le.smartlamp.R
import kevin.le.smartlamp.data.repositories.LightDeviceRepository
import kevin.le.smartlamp.model.Device
import kevin.le.smartlamp.model.Schedule
import kevin.le.smartlamp.model.managers.device.DeviceStatus
import kevin.le.smartlamp.model.managers.device.IDeviceCallback
import kevin.le.smartlamp.model.managers.device.IDeviceManager
import kevin.le.smartlamp.ui.components.pickers.color.ColorPicker
import kevin.le.smartlamp.ui.components.schedule.SchedulePanel
import kevin.le.smartlamp.ui.components.sheets.ColorPickerSheet
import kevin.le.smartlamp.ui.components.sheets.WeeklyScheduleSheet
import kevin.le.smartlamp.ui.components.sliders.Slider
import kevin.le.smartlamp.ui.components.switchs.NightLightSwitch
import kevin.le.smartlamp.ui.components.switchs.PowerSwitch
import kevin.le.smartlamp.ui.components.switchs.SentryModeSwitch
import kevin.le.smartlamp.ui.theme.outfitFont
import kevin.le.smartlamp.ui.theme.WiseLampTheme
import kevin.le.smartlamp.ui.theme.Black38
import kevin.le.smartlamp.ui.theme.Black58
import kevin.le.smartlamp.viewmodels.LightControlViewModel

import kotlinx.coroutines.delay

import kotlin.math.abs
import kotlin.math.roundToInt

/**
 * Timing shared by both sliders: the first device-state request goes out 600 ms after release and
 * the second at 1500 ms, that is 900 ms after the first; a device value within 0.03 of the
 * displayed value counts as confirmation.
 */
private const val SLIDER_RELEASE_SYNC_DELAY_MS = 600L
private const val SLIDER_SYNC_TIMEOUT_MS = 1500L
private const val SLIDER_SYNC_TOLERANCE = 0.03f

/**
 * Stacks the five sections in a fixed top-to-bottom order; background comes before padding in the
 * modifier chain, so the color also fills the 24 dp side insets.
 */
@Composable
fun LightControlScreen(
    viewModel: LightControlViewModel,
    modifier: Modifier = Modifier
) {
    Column(
        modifier = modifier
            .background(color = MaterialTheme.colorScheme.background)
            .padding(horizontal = 24.dp)
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.spacedBy(16.dp),
    ) {
        ScheduleSection(viewModel)
        PowerSwitchAndRGBPickerSection(viewModel)
        TemperatureSection(viewModel)
        IntensitySection(viewModel)
        LightNightAndSentryModeSection(viewModel)
    }
}

/**
 * Shows today's schedule in a panel and, once the panel's callback fires, a bottom sheet with the
 * weekly schedules; dismissing the sheet only hides it, while edits inside it reach the view model
 * through applyScheduleChanges.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun ScheduleSection(model: LightControlViewModel) {
    val isSchedulesReceived by model.isSchedulesReceived.collectAsState()
    val todaySchedule by model.todaySchedule.collectAsState()
    val weeklySchedules by model.weeklySchedules.collectAsState()
    // Destructured into value and setter so the lambdas below can open and close the sheet; the
    // flag goes back to false only through the sheet's dismiss request.
    val (isTimePickerShowing, setShowTimePicker) = remember { mutableStateOf(value = false) }
    // The second argument is the negation of isSchedulesReceived, so it stays true until the view
    // model reports that schedules were received.
    SchedulePanel(todaySchedule, !isSchedulesReceived, { setShowTimePicker(true) })
    if (isTimePickerShowing) {
        // Remembered per model so the sheet receives the same lambda instance across
        // recompositions; it forwards the days to set, the schedule and the days to clear
        // unchanged.
        val applyScheduleChanges = remember(model) {
            { days: Set<Int>, schedule: Schedule, removeDays: Set<Int> ->
                model.applyScheduleChanges(days, schedule, removeDays)
            }
        }
        ModalBottomSheet(
            onDismissRequest = { setShowTimePicker(false) },
            containerColor = MaterialTheme.colorScheme.onBackground,
        ) {
            WeeklyScheduleSheet(weeklySchedules, applyScheduleChanges)
        }
    }
}

/**
 * Lays out the power switch and, only for the model named Lamp-RGBCW, an RGB swatch beside it.
 */
@Composable
private fun PowerSwitchAndRGBPickerSection(model: LightControlViewModel) {
    val isPowerOn by model.isPowerOn.collectAsState()
    val modelName by model.modelName.collectAsState()
    // Exact match after trimming surrounding whitespace; any other name, including different
    // casing, hides the RGB section.
    val isRGBCW = modelName.trim() == "Lamp-RGBCW"
    val togglePower = remember(model) { { model.togglePower() } }
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.Top,
    ) {
        // With RGB, the switch and swatch share the row 1:1 as squares; without it, the switch's
        // weight of 2 is the only weight in the row, so it fills the width at a 2:1 aspect ratio,
        // half as tall as wide.
        PowerSwitch(
            modifier = Modifier
                .weight(if (isRGBCW) 1f else 2f)
                .aspectRatio(if (isRGBCW) 1f else 2f),
            isOn = isPowerOn,
            label = "Power",
            onClick = togglePower,
        )
        if (isRGBCW) {
            RGBSection(
                modifier = Modifier.weight(1f),
                model = model
            )
        }
    }
}

/**
 * Shows a square swatch of the current RGB color at the current brightness; tapping it opens a
 * fully expanded sheet whose color changes go to an RgbColorChangeHandler built for the model.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun RGBSection(modifier: Modifier = Modifier, model: LightControlViewModel) {
    val rgbLightColor by model.rgbLightColor.collectAsState()
    val intensity by model.intensity.collectAsState()
    val (isRGBPickerShowing, setRGBPickerShowing) = remember { mutableStateOf(value = false) }
    // Recomputed on each recomposition from both flows, so the swatch and the sheet's starting
    // color follow brightness changes; for example hue 120 and saturation 1 with intensity 0.25
    // gives Color.hsv(120, 1, 0.25).
    val baseColor = rgbLightColor.withHsvValue(intensity)
    // skipPartiallyExpanded makes the sheet open straight to full height instead of stopping at a
    // partial state.
    val colorPickerState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    val openRGBPicker = remember { { setRGBPickerShowing(true) } }
    ColorPicker(
        modifier = modifier.aspectRatio(ratio = 1f),
        color = baseColor,
        onClick = openRGBPicker,
    )
    if (isRGBPickerShowing) {
        ModalBottomSheet(
            onDismissRequest = { setRGBPickerShowing(false) },
            sheetState = colorPickerState,
            containerColor = MaterialTheme.colorScheme.onBackground,
        ) {
            ColorPickerSheet(
                color = baseColor,
                onDismiss = { setRGBPickerShowing(false) },
                onColorChange = remember(model) { RgbColorChangeHandler(model) }
            )
        }
    }
}

// Keeps hue and saturation, replaces the HSV value (brightness) clamped to 0..1.
private fun Color.withHsvValue(value: Float): Color {
    val hsv = FloatArray(3)
    // colorToHSV fills the array with hue in 0..360 and saturation and value in 0..1; the original
    // value is discarded, and pure black, which has hue 0 and saturation 0, comes out as a grey of
    // the requested brightness.
    AndroidColor.colorToHSV(toArgb(), hsv)
    val normalizedValue = value.coerceIn(0f, 1f)
    return Color.hsv(hsv[0], hsv[1], normalizedValue)
}

/**
 * Holds the shown temperature in local state, so incoming device values neither move the thumb
 * during a drag nor override the released position until they match it.
 */
@Composable
private fun TemperatureSection(model: LightControlViewModel) {
    val temperature by model.temperature.collectAsState()
    // Seeded once from the first collected value; after that it changes only through the effects
    // below or the drag callback.
    var displayTemperature by remember { mutableFloatStateOf(temperature) }
    var isTemperatureInteracting by remember { mutableStateOf(false) }
    var isWaitingForTemperatureSync by remember { mutableStateOf(false) }
    // Bumped on each release so that a new release restarts the sync effect even when the waiting
    // flag is already true and that key alone would not change.
    var temperatureReleaseEventCount by remember { mutableStateOf(0) }

    // Follow the device value unless the user is dragging or a release is still waiting to be confirmed.
    LaunchedEffect(temperature) {
        if (isTemperatureInteracting) return@LaunchedEffect
        if (isWaitingForTemperatureSync) {
            // Example: released at 0.50 and the device reports 0.48, a difference of 0.02 below
            // 0.03, so the display snaps to 0.48 and waiting ends; a report of 0.46, a difference
            // of 0.04, is ignored and waiting continues.
            if (abs(temperature - displayTemperature) < SLIDER_SYNC_TOLERANCE) {
                displayTemperature = temperature
                isWaitingForTemperatureSync = false
            }
            return@LaunchedEffect
        }
        displayTemperature = temperature
    }

    // After a release, ask the device for its state until the slider is confirmed.
    LaunchedEffect(isWaitingForTemperatureSync, temperatureReleaseEventCount) {
        // The effect also restarts when the flag turns false, which cancels any pending sync
        // coroutine; that is how a new drag or a confirmed match stops the timers.
        if (!isWaitingForTemperatureSync) return@LaunchedEffect

        delay(SLIDER_RELEASE_SYNC_DELAY_MS)
        // The flag is read again after the delay because a matching device value may already have
        // ended the wait.
        if (isWaitingForTemperatureSync) model.syncDeviceState()

        delay(SLIDER_SYNC_TIMEOUT_MS - SLIDER_RELEASE_SYNC_DELAY_MS)
        if (!isWaitingForTemperatureSync) return@LaunchedEffect

        // Still unconfirmed at 1500 ms: sends a second request, stops waiting and adopts the
        // current device value; the delegate reads the State here, not the value seen when the
        // effect started.
        model.syncDeviceState()
        isWaitingForTemperatureSync = false
        displayTemperature = temperature
    }

    Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
        Text(
            text = stringResource(R.string.temperature),
            color = MaterialTheme.colorScheme.primary,
            style = TextStyle(
                fontFamily = outfitFont,
                fontWeight = FontWeight.Normal,
                fontSize = 24.sp
            )
        )
        // Starting a drag clears any pending wait, which also cancels the sync coroutine through
        // its key.
        val onTemperatureGradientStart = remember {
            {
                isTemperatureInteracting = true
                isWaitingForTemperatureSync = false
            }
        }
        // The flags are set before commitTemperature, so device values arriving after the commit
        // are accepted only once they match the released value or the timeout passes.
        val onTemperatureGradientFinished = remember(model) {
            {
                isTemperatureInteracting = false
                isWaitingForTemperatureSync = true
                temperatureReleaseEventCount += 1
                model.commitTemperature()
            }
        }
        // Updates the shown value immediately and forwards each drag step to changeTemperature;
        // commitTemperature is called separately, on release.
        val onTemperatureValueChange = remember(model) {
            { updatedTemperature: Float ->
                displayTemperature = updatedTemperature
                model.changeTemperature(updatedTemperature)
            }
        }
        Slider(
            modifier = Modifier.fillMaxWidth(),
            colors = listOf(Color(0xffea9b36), Color(0xfffff3e3)),
            outlineColor = Black38,
            value = displayTemperature,
            onValueChangeStarted = onTemperatureGradientStart,
            onValueChangeFinished = onTemperatureGradientFinished,
            onValueChanged = onTemperatureValueChange,
        )
    }
}

/**
 * Brightness slider with the same display, waiting and sync rules as the temperature slider,
 * driven by intensity, changeIntensity and commitIntensity, plus a percentage label.
 */
@Composable
private fun IntensitySection(model: LightControlViewModel) {
    val intensity by model.intensity.collectAsState()
    var displayIntensity by remember { mutableFloatStateOf(intensity) }
    var isIntensityInteracting by remember { mutableStateOf(false) }
    var isWaitingForIntensitySync by remember { mutableStateOf(false) }
    var intensityReleaseEventCount by remember { mutableStateOf(0) }

    // Follow the device value unless the user is dragging or a release is still waiting to be confirmed.
    LaunchedEffect(intensity) {
        if (isIntensityInteracting) return@LaunchedEffect
        if (isWaitingForIntensitySync) {
            if (abs(intensity - displayIntensity) < SLIDER_SYNC_TOLERANCE) {
                displayIntensity = intensity
                isWaitingForIntensitySync = false
            }
            return@LaunchedEffect
        }
        displayIntensity = intensity
    }

    // After a release, ask the device for its state until the slider is confirmed.
    LaunchedEffect(isWaitingForIntensitySync, intensityReleaseEventCount) {
        if (!isWaitingForIntensitySync) return@LaunchedEffect

        delay(SLIDER_RELEASE_SYNC_DELAY_MS)
        if (isWaitingForIntensitySync) model.syncDeviceState()

        delay(SLIDER_SYNC_TIMEOUT_MS - SLIDER_RELEASE_SYNC_DELAY_MS)
        if (!isWaitingForIntensitySync) return@LaunchedEffect

        // Timeout fallback as for temperature: the shown brightness becomes whatever the device
        // last reported, even if it differs from the release point.
        model.syncDeviceState()
        isWaitingForIntensitySync = false
        displayIntensity = intensity
    }

    Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
        Row(verticalAlignment = Alignment.Bottom) {
            Text(
                modifier = Modifier.weight(1f),
                text = stringResource(R.string.brightness),
                color = MaterialTheme.colorScheme.primary,
                style = TextStyle(
                    fontFamily = outfitFont,
                    fontWeight = FontWeight.Normal,
                    fontSize = 24.sp
                )
            )
            Text(
                text = "${displayIntensity.times(100).roundToInt()}%",
                color = MaterialTheme.colorScheme.primary,
                style = TextStyle(
                    fontFamily = outfitFont,
                    fontWeight = FontWeight.Bold,
                    fontSize = 16.sp
                )
            )
        }
        val onIntensityGradientStart = remember {
            {
                isIntensityInteracting = true
                isWaitingForIntensitySync = false
            }
        }
        val onIntensityGradientFinished = remember(model) {
            {
                isIntensityInteracting = false
                isWaitingForIntensitySync = true
                intensityReleaseEventCount += 1
                model.commitIntensity()
            }
        }
        val onIntensityValueChange = remember(model) {
            { updatedIntensity: Float ->
                displayIntensity = updatedIntensity
                model.changeIntensity(updatedIntensity)
            }
        }
        Slider(
            modifier = Modifier.fillMaxWidth(),
            colors = listOf(Black58, Color(0xfffefefe)),
            outlineColor = Black38,
            value = displayIntensity,
            onValueChangeStarted = onIntensityGradientStart,
            onValueChangeFinished = onIntensityGradientFinished,
            onValueChanged = onIntensityValueChange,
        )
    }
}

/**
 * Night-light and sentry switches side by side at equal width; both only forward taps, and their
 * shown state comes solely from the view-model flows.
 */
@Composable
private fun LightNightAndSentryModeSection(model: LightControlViewModel) {
    val isNightLightOn by model.isNightLightOn.collectAsState()
    val isSentryModeEnabled by model.isSentryModeEnabled.collectAsState()

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(bottom = 20.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.Top,
    ) {
        // Toggling is left to the view model, so the lambda needs no current state and is keyed
        // only on the model.
        val onNightLightToggleClick = remember(model) { { model.toggleNightLightPower() } }
        NightLightSwitch(
            modifier = Modifier.weight(1f),
            isOn = isNightLightOn,
            onClick = onNightLightToggleClick
        )
        // Keyed on the current flag so the remembered lambda sends the opposite of the value on
        // screen; keyed on the model alone, it would keep sending the value captured first.
        val onSentryModeToggleClick = remember(isSentryModeEnabled, model) {
            { model.setSentryModeEnabled(!isSentryModeEnabled) }
        }
        SentryModeSwitch(
            modifier = Modifier.weight(1f),
            checked = isSentryModeEnabled,
            onClick = onSentryModeToggleClick
        )
    }
}

/**
 * Renders the screen against an in-memory IDeviceManager, so power and night-light taps produce
 * responses through the registered callbacks without a real device.
 */
@Preview
@Composable
private fun Preview() {
    val manager = object : IDeviceManager {
        private var isPowerOn = false
        private var isNightLightPowerOn = false

        override fun connect() {
            TODO("Not yet implemented")
        }

        override fun disconnect() {
            TODO("Not yet implemented")
        }

        // Prints each command and answers only two strings; the response is computed from the flag
        // before it flips, so the first "key 80" reports PowerOn and the next PowerOff.
        override fun sendData(data: String) {
            println(data)
            when (data) {
                "key 80" -> {
                    notifyGetResponse(if (isPowerOn) "PowerOff" else "PowerOn")
                    isPowerOn = !isPowerOn
                }

                "key 06" -> {
                    notifyGetResponse(if (isNightLightPowerOn) "NightOff" else "NightOn")
                    isNightLightPowerOn = !isNightLightPowerOn
                }
            }
        }

        override fun sendData(data: String, bypass: Boolean) {
            TODO("Not yet implemented")
        }

        override fun destroy() {
            TODO("Not yet implemented")
        }

        override fun updateDeviceData(device: Device) {
            TODO("Not yet implemented")
        }

        override fun getDeviceData(): Device {
            TODO("Not yet implemented")
        }

        override fun getCurrentStatus(): DeviceStatus =
            TODO("Not yet implemented")

        private val callbacks = mutableListOf<IDeviceCallback>()

        override fun addCallback(callback: IDeviceCallback) {
            // Removing first keeps each callback registered at most once, so a repeated add does
            // not double every notification.
            removeCallback(callback)
            callbacks.add(callback)
        }

        override fun removeCallback(callback: IDeviceCallback) {
            callbacks.remove(callback)
        }

        override fun notifyStatusChange(state: DeviceStatus) {
            TODO("Not yet implemented")
        }

        override fun notifyGetResponse(response: String) {
            // Delivers the response to each registered callback, in registration order, through
            // onDataChange.
            callbacks.forEach { it.onDataChange(response) }
        }
    }
    // Builds the view model on this manager through LightDeviceRepository and shows the screen
    // inside the app theme.
    val model = LightControlViewModel(LightDeviceRepository(manager))
    WiseLampTheme {
        LightControlScreen(model)
    }
}
