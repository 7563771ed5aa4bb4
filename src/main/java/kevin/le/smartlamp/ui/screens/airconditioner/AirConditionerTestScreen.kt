/*
 * Renders a manual control panel for an air conditioner, where every displayed value comes from
 * the repository's device state and each new emission recomposes the screen. Each button launches
 * a repository suspend call in a coroutine scope tied to the composition. The screen keeps no
 * local copy of the device, so labels and enabled flags change only after the repository emits an
 * updated device. Controls are grouped into power, mode, fan speed and a set of on/off features.
 */
package kevin.le.smartlamp.ui.screens.airconditioner

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.Divider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import kevin.le.smartlamp.data.models.ACFanSpeed
import kevin.le.smartlamp.data.models.ACMode
import kevin.le.smartlamp.data.repositories.IAirConditionerRepository
import kotlinx.coroutines.launch

@Composable
fun AirConditionerTestScreen(repo: IAirConditionerRepository) {
    // Calling collectAsState with no initial value requires device to be a StateFlow, and its
    // current value draws the first frame.
    val state by repo.device.collectAsState()
    // This scope is cancelled when the composable leaves composition, which also cancels any
    // repository call still running.
    val scope = rememberCoroutineScope()

    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(20.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text("🧊 Air Conditioner Test", style = MaterialTheme.typography.headlineSmall)

        Row(
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text("Power: ${if (state.isPowerOn) "ON" else "OFF"}")
            // togglePower takes no argument, so the repository picks the new power state. The
            // swing and feature buttons below instead pass the inverse of the value shown.
            Button(onClick = { scope.launch { repo.togglePower() } }) {
                Text(if (state.isPowerOn) "Turn OFF" else "Turn ON")
            }
        }

        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text("Mode: ${state.mode.name}")
            Row(
                horizontalArrangement = Arrangement.spacedBy(6.dp),
                verticalAlignment = Alignment.Top,
            ) {
                // Creates one button per enum constant, in declaration order. The button for the
                // current mode is disabled, so the mode already shown cannot be sent again.
                ACMode.values().forEach { mode ->
                    Button(
                        onClick = { scope.launch { repo.setMode(mode) } },
                        enabled = state.mode != mode
                    ) { Text(mode.name) }
                }
            }
        }

        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text("Fan speed: ${state.fanSpeed.name}")
            Row(
                horizontalArrangement = Arrangement.spacedBy(6.dp),
                verticalAlignment = Alignment.Top,
            ) {
                // Follows the same pattern as the mode row, with the current fan speed's button
                // disabled.
                ACFanSpeed.values().forEach { speed ->
                    Button(
                        onClick = { scope.launch { repo.setFanSpeed(speed) } },
                        enabled = state.fanSpeed != speed
                    ) { Text(speed.name) }
                }
            }
        }

        Divider()

        Row(
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.Top,
        ) {
            // The lambda reads state.swingLR when clicked, not when composed. If two taps land
            // before the repository emits, both send the same value: with swingLR false, both send
            // true.
            Button(onClick = { scope.launch { repo.toggleSwingLR(!state.swingLR) } }) {
                Text("Swing LR: ${if (state.swingLR) "ON" else "OFF"}")
            }
            Button(onClick = { scope.launch { repo.toggleSwingUD(!state.swingUD) } }) {
                Text("Swing UD: ${if (state.swingUD) "ON" else "OFF"}")
            }
        }

        Row(
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.Top,
        ) {
            // Sleep, clean and saving use the same inverse-of-shown rule. Each button sends only
            // its own flag, and any interplay between these modes is left to the repository.
            Button(onClick = { scope.launch { repo.toggleSleepMode(!state.sleepMode) } }) {
                Text("Sleep: ${if (state.sleepMode) "ON" else "OFF"}")
            }
            Button(onClick = { scope.launch { repo.toggleCleanMode(!state.cleanMode) } }) {
                Text("Clean: ${if (state.cleanMode) "ON" else "OFF"}")
            }
            Button(onClick = { scope.launch { repo.toggleSavingMode(!state.savingMode) } }) {
                Text("Saving: ${if (state.savingMode) "ON" else "OFF"}")
            }
        }
    }
}
