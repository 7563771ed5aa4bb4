/*
 * Builds the fan control screen in Compose from the state flows of FanControlViewModel, which it
 * reads with collectAsState, and sends each user action back through the model's toggle and set
 * methods. FanControlScreen stacks the schedule, power, speed, stats, optional switch and favorite
 * sections in one scrolling column. The capabilities set decides which stats panel, which switches
 * and whether the favorite buttons appear. Each section collects the flows it needs itself instead
 * of taking values from its parent. A preview wires a fake device manager into a real repository
 * and view model so the screen can render without hardware.
 */
package kevin.le.smartlamp.ui.screens.fan

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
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
import kevin.le.smartlamp.data.repositories.FanDeviceRepository
import kevin.le.smartlamp.model.Device
import kevin.le.smartlamp.model.FanFeature
import kevin.le.smartlamp.model.managers.device.DeviceStatus
import kevin.le.smartlamp.model.managers.device.IDeviceCallback
import kevin.le.smartlamp.model.managers.device.IDeviceManager
import kevin.le.smartlamp.ui.components.schedule.SchedulePanel
import kevin.le.smartlamp.ui.components.sheets.WeeklyScheduleSheet
import kevin.le.smartlamp.ui.components.sliders.Slider
import kevin.le.smartlamp.ui.components.switchs.PowerSwitch
import kevin.le.smartlamp.ui.screens.fan.components.AirDirectionSwitch
import kevin.le.smartlamp.ui.screens.fan.components.DisplayBrightnessButton
import kevin.le.smartlamp.ui.screens.fan.components.EcoSwitch
import kevin.le.smartlamp.ui.screens.fan.components.FavoriteActionButton
import kevin.le.smartlamp.ui.screens.fan.components.NaturalWindSwitch
import kevin.le.smartlamp.ui.screens.fan.components.RockSwitch
import kevin.le.smartlamp.ui.screens.fan.components.SleepSwitch
import kevin.le.smartlamp.ui.screens.fan.components.StatsSection
import kevin.le.smartlamp.ui.screens.fan.components.StatsSection1
import kevin.le.smartlamp.ui.theme.WiseLampTheme
import kevin.le.smartlamp.ui.theme.Black38
import kevin.le.smartlamp.ui.theme.Blue58
import kevin.le.smartlamp.ui.theme.outfitFont
import kevin.le.smartlamp.viewmodels.FanControlViewModel
import kotlin.math.roundToInt

@Composable
fun FanControlScreen(
    viewModel: FanControlViewModel,
    modifier: Modifier = Modifier
) {
    // speed and rpm are read here because the stats panel below is built inline rather than in its
    // own section.
    val currentSpeed by viewModel.speed.collectAsState()
    val currentRpm by viewModel.rpm.collectAsState()
    val features by viewModel.capabilities.collectAsState()

    // The background is applied before the padding, so it also fills the padded edges. The scroll
    // sits inside the horizontal padding.
    Column(
        modifier = modifier
            .background(MaterialTheme.colorScheme.background)
            .padding(horizontal = 24.dp)
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.spacedBy(16.dp),
        horizontalAlignment = Alignment.Start
    ) {

        ScheduleSection(viewModel)

        PowerSwitchSection(viewModel)

        IntensitySection(viewModel)

        // With the TEMP capability, the rpm value is shown as a temperature by dividing it by 100,
        // so 2537 becomes 25.37f. Without that capability, StatsSection gets the raw rpm.
        if (FanFeature.TEMP in features) {
            StatsSection1(
                speed = currentSpeed,
                temperature = currentRpm.toFloat() / 100
            )
        }
        else {
            StatsSection(
                speed = currentSpeed,
                rpm = currentRpm
            )
        }


        // The switches section lays out only the features present in capabilities, so it can
        // render nothing at all.
        OptionalSwitchesSection(viewModel)

        FavoriteSection(viewModel)
    }
}

@Composable
private fun OptionalSwitchesSection(model: FanControlViewModel) {
    val features by model.capabilities.collectAsState()
    val power by model.isPowerOn.collectAsState()
    val natural by model.isNaturalWinOn.collectAsState()
    val rock by model.isRockOn.collectAsState()
    val clockwise by model.isClockwise.collectAsState()
    val eco by model.isECOWinOn.collectAsState()
    val sleep by model.isSleepOn.collectAsState()
    val brightness by model.displayBrightness.collectAsState()
    val speed by model.speed.collectAsState()

    // Each switch is stored as a composable lambda that takes a Modifier, so the row layout below
    // can choose the weight after the list is built. Items are added in a fixed order and only
    // when their feature is in capabilities. Every switch except the brightness button also
    // receives the power state.
    val items = buildList<@Composable (Modifier) -> Unit> {
        if (FanFeature.WIND in features) {
            add { m -> NaturalWindSwitch(m, natural, power) { model.toggleNaturalWin() } }
        }
        if (FanFeature.ROCK in features) {
            add { m -> RockSwitch(m, rock, power) { model.toggleRock() } }
        }
        if (FanFeature.DIR in features) {
            // The direction switch also takes the current speed alongside its clockwise flag.
            add { m -> AirDirectionSwitch(m, speed, clockwise, power) { model.toggleFanClockwise() } }
        }
        if (FanFeature.ECO in features) {
            add { m -> EcoSwitch(m, eco, power) { model.toggleECOWin() } }
        }
        if (FanFeature.SLEEP in features) {
            add { m -> SleepSwitch(m, sleep, power) { model.toggleSleep() } }
        }
        if (FanFeature.DISPLAY in features) {
            add { m ->
                DisplayBrightnessButton(m, brightness) { model.setDisplayBrightness(it) }
            }
        }
    }

    // Two switches per row; a single remaining switch is centered
    items.chunked(2).forEach { rowItems ->
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Top
        ) {
            // The weights total 2, so a lone item gets half of the width left after the gaps,
            // close to the width of one item in a full row. With five features, for example, the
            // rows are 2, 2 and then one centered item.
            if (rowItems.size == 1) {
                Spacer(modifier = Modifier.weight(0.5f))
                rowItems[0](Modifier.weight(1f))
                Spacer(modifier = Modifier.weight(0.5f))
            } else {
                // In a full row both items weigh 1f and split the width evenly.
                rowItems.forEach { it(Modifier.weight(1f)) }
            }
        }
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun ScheduleSection(model: FanControlViewModel) {
    // The panel shows a loading state until the model reports that schedules have been received.
    val synced by model.isSchedulesReceived.collectAsState()
    val scheduled by model.todaySchedule.collectAsState()
    val schedules by model.weeklySchedules.collectAsState()
    // Sheet visibility is local UI state kept with remember, so it is not restored after the
    // activity is recreated.
    var showSheet by remember { mutableStateOf(false) }

    SchedulePanel(
        schedule = scheduled,
        isLoading = !synced,
        onClick = { showSheet = true }
    )

    // The panel click opens the sheet and a dismiss request closes it. Edits made in the sheet go
    // straight to applyScheduleChanges through a method reference, and the sheet gets its
    // schedules from the weekly flow.
    if (showSheet) {
        ModalBottomSheet(
            onDismissRequest = { showSheet = false },
            containerColor = MaterialTheme.colorScheme.onBackground,
        ) {
            WeeklyScheduleSheet(
                schedules = schedules,
                onScheduleChanged = model::applyScheduleChanges,
            )
        }
    }
}

@Composable
private fun PowerSwitchSection(model: FanControlViewModel) {
    val isPowerOn by model.isPowerOn.collectAsState()

    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.Top
    ) {
        // The single switch has weight 1f inside a full-width Row, so it stretches across the
        // whole width.
        PowerSwitch(
            modifier = Modifier.weight(1f),
            isOn = isPowerOn,
            label = stringResource(R.string.power),
            onClick = { model.togglePower() }
        )
    }
}

@Composable
private fun IntensitySection(model: FanControlViewModel) {
    val intensity by model.intensity.collectAsState()

    Column(
        verticalArrangement = Arrangement.spacedBy(4.dp),
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            verticalAlignment = Alignment.Bottom,
            horizontalArrangement = Arrangement.Start
        ) {
            // The weight on the title pushes the percentage label to the right edge.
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
            // Intensity is treated as a fraction: it is multiplied by 100 and rounded, so 0.456
            // reads 46%.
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
        // The slider holds no value of its own. It shows the model's intensity and reports each
        // change to changeIntensity, so the new position appears only once the flow emits it.
        Slider(
            modifier = Modifier.fillMaxWidth(),
            colors = listOf(Blue58, Color(0xFFFEFEFE)),
            outlineColor = Black38,
            value = intensity,
            onValueChanged = { model.changeIntensity(it) }
        )
    }
}

/**
 * Places the natural wind and air direction switches side by side at equal weight, each bound to
 * its own model flow and toggle. It does not depend on the capabilities set.
 */
@Composable
private fun NaturalWindAndAirDirectionSection(model: FanControlViewModel) {
    val naturalWinOn by model.isNaturalWinOn.collectAsState()
    val clockwise by model.isClockwise.collectAsState()
    val speed by model.speed.collectAsState()

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(bottom = 20.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.Top
    ) {
        NaturalWindSwitch(
            modifier = Modifier.weight(1f),
            isOn = naturalWinOn,
            onClick = { model.toggleNaturalWin() }
        )
        AirDirectionSwitch(
            modifier = Modifier.weight(1f),
            speed = speed,
            isBlow = clockwise,
            onClick = { model.toggleFanClockwise() }
        )
    }
}

/**
 * Same two-column layout as the section above, pairing natural wind with the rock switch.
 */
@Composable
private fun NaturalWindAndRockSection(model: FanControlViewModel) {
    val naturalWinOn by model.isNaturalWinOn.collectAsState()
    val rockOn by model.isRockOn.collectAsState()

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(bottom = 20.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.Top
    ) {
        NaturalWindSwitch(
            modifier = Modifier.weight(1f),
            isOn = naturalWinOn,
            onClick = { model.toggleNaturalWin() }
        )
        RockSwitch(
            modifier = Modifier.weight(1f),
            checked = rockOn,
            onClick = { model.toggleRock() }
        )
    }
}

/**
 * Pairs the eco switch with the brightness button. The selected level goes to
 * setDisplayBrightness.
 */
@Composable
private fun EcoAndBrightnessSection(model: FanControlViewModel) {
    val ecoWinOn by model.isECOWinOn.collectAsState()
    val displayBrightness by model.displayBrightness.collectAsState()

    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.Top
    ) {
        EcoSwitch(
            modifier = Modifier.weight(1f),
            active = ecoWinOn,
            onClick = { model.toggleECOWin() }
        )
        DisplayBrightnessButton(
            modifier = Modifier.weight(1f),
            level = displayBrightness,
            onLevelSelected = { model.setDisplayBrightness(it) }
        )
    }
}

@Composable
private fun FavoriteSection(model: FanControlViewModel) {
    val features by model.capabilities.collectAsState()

    // Without the FAVORITE capability the section emits no layout at all.
    if (FanFeature.FAVORITE !in features)
        return

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(bottom = 20.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.Top
    ) {
        // The two buttons share a title. One saves the current state as the favorite through
        // saveFavorite, the other restores it through applyFavorite.
        FavoriteActionButton(
            modifier = Modifier.weight(1f),
            subtitle = stringResource(R.string.Save),
            title = stringResource(R.string.Favorite),
            iconText = "☆",
            onClick = { model.saveFavorite() }
        )
        FavoriteActionButton(
            modifier = Modifier.weight(1f),
            subtitle = stringResource(R.string.Apply),
            title = stringResource(R.string.Favorite),
            iconText = "★",
            onClick = { model.applyFavorite() }
        )
    }
}

@Preview(showBackground = true)
@Composable
private fun Preview() {
    val deviceManager = object : IDeviceManager {
        private var isPowerOn = false
        private val callbacks: MutableList<IDeviceCallback> = mutableListOf()

        override fun connect() {
            TODO("Not yet implemented")
        }

        override fun disconnect() {
            TODO("Not yet implemented")
        }

        // Each command is printed. Only the exact string "key 80" gets a reply, which simulates a
        // power toggle.
        override fun sendData(data: String) {
            println(data)
            if (data == "key 80") {
                // The reply names the state after the toggle: when the fake is off it answers
                // "PowerOn" and then flips isPowerOn to true.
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

        override fun addCallback(callback: IDeviceCallback) {
            // Removing first keeps each callback registered at most once, even when addCallback is
            // called repeatedly with the same instance.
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
            // Every registered callback receives the same response string in registration order.
            for (callback in callbacks)
                callback.onDataChange(response)
        }

    }
    // The real repository and view model run on top of the fake, so preview clicks go through the
    // normal command and response path.
    val repository = FanDeviceRepository(deviceManager)
    val model = FanControlViewModel(repository)

    WiseLampTheme {
        FanControlScreen(model)
    }
}
