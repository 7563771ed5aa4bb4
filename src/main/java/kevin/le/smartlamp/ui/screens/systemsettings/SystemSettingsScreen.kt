/*
 * Compose screen that shows the device's details and lets the user change its time zone, save a
 * private key and ask it to enter OTA mode. The device values shown are collected from
 * SystemSettingsViewModel StateFlows, so the screen recomposes as they change. User actions go
 * back to the view model: directly for OTA, and through callback objects built from the view model
 * for the key. Three dialogs sit outside the Scaffold. The time zone list and the OTA confirmation
 * are opened by local state, while the key-saved notice follows the view model's isPrivateKeySaved
 * flag.
 */
package kevin.le.smartlamp.ui.screens.systemsettings

import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import kevin.le.smartlamp.R
import kevin.le.smartlamp.ui.components.buttons.BackButton
import kevin.le.smartlamp.viewmodel.PrivateKeyError
import kevin.le.smartlamp.viewmodel.SystemSettingsViewModel
import kevin.le.smartlamp.viewmodel.worldTimeZoneDisplay
import kevin.le.smartlamp.viewmodel.worldTimeZones

/**
 * Device details, time zone choice, private key and OTA entry, all backed by the view model.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SystemSettingsScreen(
    viewModel: SystemSettingsViewModel,
    onFinish: () -> Unit
) {
    // Each line collects a view model StateFlow into Compose state, so a new value recomposes the
    // screen and the delegates read the current value where they are used.
    val device by viewModel.device.collectAsState()
    val version by viewModel.version.collectAsState()
    val wifiStaMac by viewModel.wifistamac.collectAsState()
    // Kept as the State object rather than a delegate: TimeZoneItemContent is handed it, and the
    // time zone row reads it through value.
    val timezoneIndex = viewModel.timezoneindex.collectAsState()
    val isLoading by viewModel.isLoading.collectAsState()
    val privateKeyText by viewModel.privateKeyText.collectAsState()
    val isSavingPrivateKey by viewModel.isSavingPrivateKey.collectAsState()
    val isPrivateKeySaved by viewModel.isPrivateKeySaved.collectAsState()
    val privateKeyError by viewModel.privateKeyError.collectAsState()

    // A MutableState, not a delegate, because TimeZoneItemContent closes the dialog through it.
    val showTimeZoneDialog = remember { mutableStateOf(false) }
    // Local UI state for the OTA confirmation; remember keeps it across recompositions but not
    // past leaving the screen.
    var showEnterOtaDialog by remember { mutableStateOf(false) }
    // The three key callbacks are objects built from the view model and remembered with it as the
    // key, so recompositions reuse the same instances and a new view model gets new ones.
    val onPrivateKeyChanged = remember(viewModel) { PrivateKeyInputChanged(viewModel) }
    val onSavePrivateKey = remember(viewModel) { SavePrivateKey(viewModel) }
    val onDismissSaved = remember(viewModel) { DismissPrivateKeySaved(viewModel) }

    // The top bar's back button hands control to onFinish, and a small spinner shows in its
    // actions while isLoading is true.
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(stringResource(R.string.settings)) },
                navigationIcon = { BackButton(onClick = onFinish) },
                actions = {
                    if (isLoading) CircularProgressIndicator(Modifier.size(20.dp), strokeWidth = 2.dp)
                }
            )
        }
    ) { padding ->
        Column(
            modifier = Modifier
                .padding(padding)
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            // Read-only card with the device fields, version and Wi-Fi MAC, framed by a rounded
            // outline.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .border(1.dp, MaterialTheme.colorScheme.outline, RoundedCornerShape(18.dp))
                    .padding(14.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                InfoRow("Device type", device.deviceType)
                InfoRow("Product name", device.productName)
                InfoRow("Product model", device.productModel)
                InfoRow("Last connected", device.lastConnectTime)
                InfoRow("Version", version)
                InfoRow("Wi-Fi MAC", wifiStaMac)
            }

            // Time zone: tapping the row opens the list, where a pick is sent to the device.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable { showTimeZoneDialog.value = true }
                    .padding(vertical = 8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text("Time zone", style = MaterialTheme.typography.bodyLarge)
                Spacer(Modifier.width(12.dp))
                // Weight 1 lets the time zone text take the space between the label and the arrow,
                // so the arrow stays at the right edge.
                Text(
                    worldTimeZoneDisplay(timezoneIndex.value),
                    modifier = Modifier.weight(1f),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodyMedium
                )
                Text("›")
            }

            // Private key: four hex digits; the view model filters the input as it is typed.
            Text(stringResource(R.string.private_key), style = MaterialTheme.typography.titleMedium)
            Row(
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Disabled while a save runs so the text being saved cannot change under it;
                // isError marks the field whenever the view model reports an error of either kind.
                OutlinedTextField(
                    value = privateKeyText,
                    onValueChange = onPrivateKeyChanged,
                    modifier = Modifier.weight(1f),
                    singleLine = true,
                    enabled = !isSavingPrivateKey,
                    isError = privateKeyError != null
                )
                // Also disabled while saving, which blocks a second save; the spinner takes the
                // label's place until isSavingPrivateKey turns false.
                Button(onClick = onSavePrivateKey, enabled = !isSavingPrivateKey) {
                    if (isSavingPrivateKey) {
                        CircularProgressIndicator(Modifier.size(16.dp), strokeWidth = 2.dp)
                    } else {
                        Text(stringResource(R.string.Save))
                    }
                }
            }
            // The when has no else branch, so these two cases must cover every PrivateKeyError
            // value; a new value needs a message here before this compiles.
            privateKeyError?.let { error ->
                Text(
                    when (error) {
                        PrivateKeyError.INVALID_FORMAT -> stringResource(R.string.private_key_hex_error)
                        PrivateKeyError.TIMEOUT -> "The device did not confirm the key. Try again."
                    },
                    color = MaterialTheme.colorScheme.error,
                    style = MaterialTheme.typography.bodySmall
                )
            }

            // The click only opens the confirmation; the device is asked to enter OTA mode from
            // the dialog's confirm button.
            OutlinedButton(
                onClick = { showEnterOtaDialog = true },
                modifier = Modifier.fillMaxWidth()
            ) { Text("Enter OTA Mode") }
        }
    }

    // A tap outside and the cancel button both close the list by clearing the shared state.
    if (showTimeZoneDialog.value) {
        // Remembered inside the if, so it is dropped when the dialog closes and built again on the
        // next opening; within one opening it is rebuilt only if viewModel changes.
        val itemContent = remember(viewModel) {
            TimeZoneItemContent(worldTimeZones, viewModel, showTimeZoneDialog, timezoneIndex)
        }
        AlertDialog(
            onDismissRequest = { showTimeZoneDialog.value = false },
            confirmButton = {
                TextButton(onClick = { showTimeZoneDialog.value = false }) { Text(stringResource(R.string.cancel)) }
            },
            title = { Text("Time zone") },
            text = {
                LazyColumn(Modifier.heightIn(max = 400.dp)) {
                    // One item per entry of worldTimeZones; the item's index is what itemContent
                    // receives for that row.
                    items(
                        count = worldTimeZones.size,
                        contentType = ItemContentTypeAt(DefaultItemKey, worldTimeZones)
                    ) { index ->
                        // TimeZoneItemContent is the compiled form of an item lambda, so it is
                        // called with this composition's composer.
                        itemContent(this, index, currentComposer, 0)
                    }
                }
            }
        )
    }

    // Shown while the view model's isPrivateKeySaved flag is true; the OK button and a tap outside
    // both go to onDismissSaved rather than local state, so the view model decides when it closes.
    if (isPrivateKeySaved) {
        AlertDialog(
            onDismissRequest = onDismissSaved,
            confirmButton = { TextButton(onClick = onDismissSaved) { Text(stringResource(R.string.ok)) } },
            title = { Text(stringResource(R.string.private_key)) },
            text = { Text("The private key has been saved.") }
        )
    }

    // Confirming closes the dialog before calling enterOta; No and a tap outside just close it.
    if (showEnterOtaDialog) {
        AlertDialog(
            onDismissRequest = { showEnterOtaDialog = false },
            confirmButton = {
                TextButton(onClick = {
                    showEnterOtaDialog = false
                    viewModel.enterOta()
                }) { Text("Enter") }
            },
            dismissButton = {
                TextButton(onClick = { showEnterOtaDialog = false }) { Text("No") }
            },
            title = { Text("註：") },
            text = { Text("Enter Enter Ota Mode 並進入更新韌體模式") }
        )
    }
}

/**
 * Label and value sit on one row: the label's weight pushes the value to the right edge, and top
 * alignment keeps both starting at their first line if either wraps.
 */
@Composable
private fun InfoRow(label: String, value: String) {
    Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.Top) {
        Text(label, modifier = Modifier.weight(1f), style = MaterialTheme.typography.bodyMedium)
        // An empty value shows a dash rather than nothing.
        Text(value.ifBlank { "—" }, style = MaterialTheme.typography.bodyMedium)
    }
}
