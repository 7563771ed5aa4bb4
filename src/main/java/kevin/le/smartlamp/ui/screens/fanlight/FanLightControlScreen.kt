/*
 * Builds the control screen for a combined fan and lamp device as a vertically scrolling column of
 * sections. Each section collects the StateFlows it displays from FanLampControlViewModel with
 * collectAsState and sends user actions back through view model methods such as togglePowerFan or
 * changeBrightness. Data moves one way: view model flows drive what is drawn, while taps and
 * slider drags only call the view model, so a control changes on screen once the matching flow
 * emits. The preview builds a fake IDeviceManager, wraps it in a repository and view model, and
 * renders the screen inside the app theme.
 */
package kevin.le.smartlamp.ui.screens.fanlight

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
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
import kevin.le.smartlamp.data.repositories.FanLampDeviceRepository
import kevin.le.smartlamp.model.Device
import kevin.le.smartlamp.model.managers.device.DeviceStatus
import kevin.le.smartlamp.model.managers.device.IDeviceCallback
import kevin.le.smartlamp.model.managers.device.IDeviceManager
import kevin.le.smartlamp.ui.components.schedule.SchedulePanel
import kevin.le.smartlamp.ui.components.sheets.WeeklyScheduleSheet
import kevin.le.smartlamp.ui.components.sliders.Slider
import kevin.le.smartlamp.ui.components.switchs.PowerSwitch
import kevin.le.smartlamp.ui.screens.fan.components.AirDirectionSwitch
import kevin.le.smartlamp.ui.screens.fan.components.NaturalWindSwitch
import kevin.le.smartlamp.ui.screens.fan.components.StatsSection
import kevin.le.smartlamp.ui.theme.WiseLampTheme
import kevin.le.smartlamp.ui.theme.Black38
import kevin.le.smartlamp.ui.theme.Black58
import kevin.le.smartlamp.ui.theme.Blue58
import kevin.le.smartlamp.ui.theme.outfitFont
import kevin.le.smartlamp.viewmodels.FanLampControlViewModel
import kotlin.math.roundToInt

@Composable
fun FanLightControlScreen(viewModel: FanLampControlViewModel, modifier: Modifier = Modifier) {
    val isPowerOnFan by viewModel.isPowerOnFan.collectAsState()
    // The speed and rpm flows are read here because StatsSection takes plain values rather than
    // the view model, so this screen recomposes whenever either changes.
    val fanSpeed by viewModel.speed.collectAsState()
    val windVolume by viewModel.rpm.collectAsState()
    val isNaturalWinOn by viewModel.isNaturalWinOn.collectAsState()
    val isClockwise by viewModel.isClockwise.collectAsState()
    // Background comes before padding, so the color fills the full width while the scrolled
    // content sits inside the 24dp horizontal inset.
    Column(
        modifier = modifier
            .background(MaterialTheme.colorScheme.background)
            .padding(horizontal = 24.dp)
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.spacedBy(16.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        // The call order here fixes the top-to-bottom order of the sections on screen.
        ScheduleSection(viewModel)
        PowerSwitchSection(viewModel)
        IntensitySection(viewModel)
        TemperatureSection(viewModel)
        BrightnessSection(viewModel)
        StatsSection(Modifier, fanSpeed, windVolume)
        NaturalWindAndAirDirectionSection(viewModel)
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun ScheduleSection(model: FanLampControlViewModel) {
    // Received-state is passed to SchedulePanel negated, so the panel gets true until the view
    // model reports that schedules have arrived.
    val isSchedulesReceived by model.isSchedulesReceived.collectAsState()
    val todaySchedule by model.todaySchedule.collectAsState()
    val weeklySchedules by model.weeklySchedules.collectAsState()
    // Whether the weekly sheet is open is kept only in local remembered state, not in the view
    // model, so it resets if this composable leaves composition.
    var showMenu by remember { mutableStateOf(false) }
    SchedulePanel(
        todaySchedule,
        isSchedulesReceived.not(),
        onClick = { showMenu = true },
    )
    if (showMenu) {
        // Dismissing the sheet sets showMenu to false, which removes the ModalBottomSheet from
        // composition on the next recomposition.
        ModalBottomSheet(onDismissRequest = { showMenu = false }, containerColor = MaterialTheme.colorScheme.onBackground) {
            WeeklyScheduleSheet(
                weeklySchedules,
                onScheduleChanged = { days, schedule, removeDays ->
                    model.applyScheduleChanges(days, schedule, removeDays)
                }
            )
        }
    }
}

@Composable
private fun PowerSwitchSection(model: FanLampControlViewModel) {
    val isPowerOnFan by model.isPowerOnFan.collectAsState()
    val isPowerOnLamp by model.isPowerOnLamp.collectAsState()
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.Top,
    ) {
        // Both switches use weight 1f, so they split the row width equally after the 8dp gap.
        PowerSwitch(Modifier.weight(1f), isPowerOnFan, stringResource(R.string.fan)) {
            // The switch asks the view model to toggle rather than passing a new value; the
            // checked state shown always comes from the isPowerOnFan flow.
            model.togglePowerFan()
        }
        PowerSwitch(Modifier.weight(1f), isPowerOnLamp, stringResource(R.string.lamp)) {
            model.togglePowerLamp()
        }
    }
}

@Composable
private fun IntensitySection(model: FanLampControlViewModel) {
    val intensity by model.intensity.collectAsState()
    Column(
        verticalArrangement = Arrangement.spacedBy(4.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Bottom
        ) {
            Text(
                text = stringResource(R.string.speed),
                modifier = Modifier.weight(1f),
                color = MaterialTheme.colorScheme.primary,
                style = TextStyle(
                    fontFamily = outfitFont,
                    fontWeight = FontWeight.Normal,
                    fontSize = 24.sp
                )
            )
            // The intensity is shown as a rounded percentage, for example 0.375 becomes 37.5 and
            // roundToInt turns it into "38%".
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
        // The slider's value is always the current intensity flow value, and each drag reports the
        // new value to changeIntensity, so the position shown depends on what the view model emits
        // back.
        Slider(
            Modifier.fillMaxWidth(),
            listOf(Blue58, Color(0xFFFEFEFE)),
            Black38,
            value = intensity,
            onValueChanged = { model.changeIntensity(it) }
        )
    }
}

@Composable
private fun TemperatureSection(model: FanLampControlViewModel) {
    val temperature by model.temperature.collectAsState()
    Column(
        verticalArrangement = Arrangement.spacedBy(4.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        Text(
            text = stringResource(R.string.temperature),
            color = MaterialTheme.colorScheme.primary,
            style = TextStyle(
                fontFamily = outfitFont,
                fontWeight = FontWeight.Normal,
                fontSize = 24.sp
            )
        )
        // Unlike the speed and brightness sliders, temperature has no percentage label, only the
        // title above the slider.
        Slider(
            Modifier.fillMaxWidth(),
            listOf(Color(0xFFEA9B36), Color(0xFFFFF3E3)),
            Black38,
            value = temperature,
            onValueChanged = { model.changeTemperature(it) }
        )
    }
}

@Composable
private fun BrightnessSection(model: FanLampControlViewModel) {
    val brightness by model.brightness.collectAsState()
    Column(
        verticalArrangement = Arrangement.spacedBy(4.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Bottom
        ) {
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
            // Brightness uses the same rounding as the speed label, so 0.5 shows "50%" and 0.004
            // shows "0%".
            Text(
                text = "${(brightness * 100).roundToInt()}%",
                color = MaterialTheme.colorScheme.primary,
                style = TextStyle(
                    fontFamily = outfitFont,
                    fontWeight = FontWeight.Bold,
                    fontSize = 16.sp
                )
            )
        }
        // Each slider change calls changeBrightness, and the value drawn comes back through the
        // brightness flow.
        Slider(
            Modifier.fillMaxWidth(),
            listOf(Black58, Color(0xFFFEFEFE)),
            Black38,
            value = brightness,
            onValueChanged = { model.changeBrightness(it) }
        )
    }
}

@Composable
private fun NaturalWindAndAirDirectionSection(model: FanLampControlViewModel) {
    val isNaturalWinOn by model.isNaturalWinOn.collectAsState()
    val isClockwise by model.isClockwise.collectAsState()
    // The fan speed is collected here as well, because AirDirectionSwitch receives it alongside
    // the rotation direction.
    val speed by model.speed.collectAsState()
    // The bottom padding leaves space after the last section when the column is scrolled to its
    // end.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(bottom = 20.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.Top,
    ) {
        NaturalWindSwitch(Modifier.weight(1f), isNaturalWinOn) {
            model.toggleNaturalWin()
        }
        AirDirectionSwitch(Modifier.weight(1f), speed, isClockwise) {
            model.toggleFanClockwise()
        }
    }
}

@Composable
@Preview(showBackground = true)
private fun Preview() {
    // Only sendData with a single string and the callback methods do anything in this fake
    // manager; the remaining members are not expected to be called while the preview renders.
    val deviceManager = object : IDeviceManager {
        private var isPowerOn: Boolean = false
        private val callbacks = mutableListOf<IDeviceCallback>()
        override fun connect() {
            TODO("Not yet implemented")
        }

        override fun disconnect() {
            TODO("Not yet implemented")
        }

        // Each command is printed, but only "key 80" produces a reply: the response reflects the
        // state before the flip, so starting from off the first call reports "PowerOn" and sets
        // isPowerOn to true, and the next reports "PowerOff".
        override fun sendData(data: String) {
            println(data)
            if (data == "key 80") {
                notifyGetResponse(if (isPowerOn) "PowerOff" else "PowerOn")
                isPowerOn = !isPowerOn
            }
        }

        override fun sendData(
            data: String,
            bypass: Boolean
        ) {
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

        // Removing before adding keeps registration unique, so adding the same callback twice
        // still leaves a single entry and a single notification per response.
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

        // The response is delivered to every registered callback in the order they were added.
        override fun notifyGetResponse(response: String) {
            callbacks.forEach { it.onDataChange(response) }
        }
    }
    // The preview chain mirrors the real wiring: the repository wraps the manager and the view
    // model wraps the repository, so commands from the screen reach sendData above.
    val repository = FanLampDeviceRepository(deviceManager)
    val model = FanLampControlViewModel(repository)
    WiseLampTheme {
        FanLightControlScreen(model)
    }
}
