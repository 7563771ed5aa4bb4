/*
 * Builds a scrolling lamp-control screen from four sections, each reading StateFlows from the
 * shared LightControlViewModel through collectAsState and sending user actions back through
 * view-model methods. State flows down and events flow up: collected values drive the widgets,
 * taps call methods such as togglePower or changeIntensity, and the screen recomposes when the
 * view model publishes new values. The schedule section holds the only remembered UI state, a flag
 * that shows the weekly-schedule bottom sheet. A preview wires the screen to a
 * LightDeviceRepository backed by an in-memory device manager that echoes power and night-light
 * responses to its registered callbacks.
 */
package kevin.le.smartlamp.ui.screens

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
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
import kevin.le.smartlamp.ui.components.schedule.SchedulePanel
import kevin.le.smartlamp.ui.components.sheets.WeeklyScheduleSheet
import kevin.le.smartlamp.ui.components.sliders.Slider
import kevin.le.smartlamp.ui.components.switchs.NightLightSwitch
import kevin.le.smartlamp.ui.components.switchs.PowerSwitch
import kevin.le.smartlamp.ui.components.switchs.SentryModeSwitch
import kevin.le.smartlamp.ui.theme.WiseLampTheme
import kevin.le.smartlamp.ui.theme.Black38
import kevin.le.smartlamp.ui.theme.Black58
import kevin.le.smartlamp.ui.theme.outfitFont
import kevin.le.smartlamp.viewmodels.LightControlViewModel
import kotlin.math.roundToInt

@Composable
fun TriacControlScreen(
    viewModel: LightControlViewModel,
    modifier: Modifier = Modifier,
) {
    // Modifier order matters here: the background is drawn before the horizontal padding, so the
    // colour fills the inset too, while scrolling is applied inside the padding so scrolled
    // content stays within it.
    Column(
        modifier = modifier
            .background(color = MaterialTheme.colorScheme.background)
            .padding(horizontal = 24.dp)
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        ScheduleSection(viewModel)

        PowerSwitchAndRGBPickerSection(
            model = viewModel
        )

        IntensitySection(viewModel)

        LightNightAndSentryModeSection(model = viewModel)
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun ScheduleSection(model: LightControlViewModel) {
    // The panel shows its loading state until the view model reports that schedules have arrived,
    // which is why the flag is inverted below.
    val isSchedulesReceived by model.isSchedulesReceived.collectAsState()
    val todaySchedule by model.todaySchedule.collectAsState()
    val weeklySchedules by model.weeklySchedules.collectAsState()
    // Plain remember keeps the flag across recompositions but not across configuration changes, so
    // the sheet closes on rotation.
    var isSheetVisible by remember { mutableStateOf(false) }

    SchedulePanel(
        schedule = todaySchedule,
        isLoading = !isSchedulesReceived,
        onClick = { isSheetVisible = true }
    )
    // The sheet is only composed while the flag is true; dismissing it clears the flag, which
    // removes it from composition.
    if (isSheetVisible) {
        ModalBottomSheet(
            onDismissRequest = { isSheetVisible = false },
            containerColor = MaterialTheme.colorScheme.onBackground
        ) {
            // The sheet renders the collected weekly schedules, so it refreshes when the view
            // model republishes them, and each edit goes straight to applyScheduleChanges through
            // the method reference.
            WeeklyScheduleSheet(
                schedules = weeklySchedules,
                onScheduleChanged = model::applyScheduleChanges
            )
        }
    }
}

@Composable
private fun PowerSwitchAndRGBPickerSection(
    model: LightControlViewModel
) {
    val isPowerOn by model.isPowerOn.collectAsState()
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.Top
    ) {
        // Weight 1 makes this switch, the Row's only child, take the full row width.
        PowerSwitch(
            modifier = Modifier.weight(1f),
            isOn = isPowerOn,
            label = "Power",
            onClick = { model.togglePower() },

            )
    }
}

@Composable
private fun IntensitySection(
    model: LightControlViewModel
) {
    // Intensity is treated as a fraction that is scaled by 100 for display, so a value of 0.456
    // shows as 46%.
    val intensity by model.intensity.collectAsState()
    Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
        Row(verticalAlignment = Alignment.Bottom, horizontalArrangement = Arrangement.Start) {
            Text(
                text = stringResource(R.string.brightness),
                modifier = Modifier.weight(1f),
                color = MaterialTheme.colorScheme.primary,
                style = TextStyle(
                    fontFamily = outfitFont,
                    fontWeight = FontWeight.Normal,
                    fontSize = 24.sp
                )
            )
            Text(
                text = "${(intensity * 100).roundToInt()}%",
                color = MaterialTheme.colorScheme.primary,
                style = TextStyle(
                    fontFamily = outfitFont,
                    fontWeight = FontWeight.Bold,
                    fontSize = 16.sp
                )
            )
        }

        // The slider gets its value from the collected intensity rather than keeping its own, and
        // each change is forwarded to changeIntensity.
        Slider(
            modifier = Modifier.fillMaxWidth(),
            colors = listOf<Color>(
                Black58,
                Color(0xFFFEFEFE)
            ),
            outlineColor = Black38,
            value = intensity,
            onValueChanged = { model.changeIntensity(it) }
        )

    }
}

@Composable
private fun LightNightAndSentryModeSection(
    model: LightControlViewModel
) {
    val isNightLightPowerOn by model.isNightLightOn.collectAsState()
    val isSentryModeOn by model.isSentryModeEnabled.collectAsState()
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(bottom = 20.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.Top
    ) {
        NightLightSwitch(
            modifier = Modifier.weight(1f),
            isOn = isNightLightPowerOn,
            onClick = { model.toggleNightLightPower() },
        )
        // Unlike the night-light switch, which leaves toggling to the view model, this sends the
        // negation of the currently collected value, so a second tap before the flow emits sends
        // the same value again.
        SentryModeSwitch(
            modifier = Modifier.weight(1f),
            checked = isSentryModeOn,
            onClick = { model.setSentryModeEnabled(!isSentryModeOn) },
        )
    }
}

@Preview
@Composable
private fun Preview() {
    // The preview fake keeps its own power and night-light flags and answers commands through
    // notifyGetResponse, letting the view model react as it would to device replies.
    val repository = LightDeviceRepository(object : IDeviceManager {
        private val callbacks = mutableListOf<IDeviceCallback>()
        private var isPowerOn = false
        private var isNightLightPowerOn = false
        override fun connect() {
            TODO("Not yet implemented")
        }

        override fun disconnect() {
            TODO("Not yet implemented")
        }

        // Each command is printed; the two matched strings report the state being switched to and
        // then flip the flag. For example, with isPowerOn false, "key 80" notifies "PowerOn" and
        // sets isPowerOn to true. Any other string gets no response.
        override fun sendData(data: String) {
            println(data)
            if (data == "key 80"){
                notifyGetResponse(
                    if (isPowerOn) "PowerOff" else "PowerOn"
                )
                isPowerOn = !isPowerOn
            } else if (data == "key 06"){
                notifyGetResponse(
                    if (isNightLightPowerOn) "NightOff" else "NightOn"
                )
                isNightLightPowerOn = !isNightLightPowerOn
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

        override fun getCurrentStatus(): DeviceStatus {
            TODO("Not yet implemented")
        }

        // Removing first means registering the same callback twice still leaves one entry, so it
        // is not notified twice.
        override fun addCallback(callback: IDeviceCallback) {
            removeCallback(callback)
            callbacks.add(callback)
        }

        override fun removeCallback(callback: IDeviceCallback) {
            callbacks.remove(callback)
        }

        override fun notifyStatusChange(state: DeviceStatus) {
            TODO("Not yet implemented")
        }

        // Every registered callback receives the response through onDataChange, in the order they
        // were added.
        override fun notifyGetResponse(response: String) {
            callbacks.forEach {
                it.onDataChange(response)
            }
        }

    })
    // The view model is built on the repository, so the preview exercises the same command and
    // response path as the real screen.
    val model = LightControlViewModel(repository)
    // The theme wrapper supplies the MaterialTheme colour scheme that the sections read for
    // backgrounds and text.
    WiseLampTheme {
        TriacControlScreen(
            viewModel = model
        )
    }
}
