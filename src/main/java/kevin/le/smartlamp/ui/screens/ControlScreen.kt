/*
 * Wraps a device's own control content in a shared screen: a header on top, then either that
 * content or a connection overlay, depending on the view model's state. The screen collects
 * several state flows from ControlViewModel and also shows two dialogs over the column: a private
 * key prompt and a notice that the device was removed. The typed key stays in local Compose state
 * and is only sent to the view model when OK is pressed. A preview builds the view model on a fake
 * device manager that simulates a connection.
 */
package kevin.le.smartlamp.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import kevin.le.smartlamp.R
import kevin.le.smartlamp.data.repositories.DeviceRepository
import kevin.le.smartlamp.model.Device
import kevin.le.smartlamp.model.SupportDevice
import kevin.le.smartlamp.model.managers.device.DeviceStatus
import kevin.le.smartlamp.model.managers.device.IDeviceCallback
import kevin.le.smartlamp.model.managers.device.IDeviceManager
import kevin.le.smartlamp.ui.components.buttons.BackButton
import kevin.le.smartlamp.ui.components.buttons.MoreButton
import kevin.le.smartlamp.ui.components.overlays.ConnectionOverlay
import kevin.le.smartlamp.ui.theme.WiseLampTheme
import kevin.le.smartlamp.ui.theme.outfitFont
import kevin.le.smartlamp.viewmodels.ControlViewModel

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * A shared, theme-aware skeleton for device control screens.
 */
@Composable
fun ControlScreen(
    viewModel: ControlViewModel,
    onBackClick: () -> Unit = {},
    onMoreClick: () -> Unit = {},
    onDeviceRemoved: () -> Unit = {},
    content: @Composable () -> Unit = {}
) {
    // Each flag is collected as Compose state, so a change in the view model recomposes the screen
    // and switches between content, overlay and dialogs.
    val isControllable by viewModel.isControllable.collectAsState()
    val isConnecting by viewModel.isConnecting.collectAsState()
    val isPrivateKeyRequired by viewModel.isPrivateKeyRequired.collectAsState()
    val isDeviceRemoved by viewModel.isDeviceRemoved.collectAsState()

    // Keep the input state and errors local
    var privateKeyInput by remember { mutableStateOf("") }
    // Becomes true only after the view model rejects a submitted key, and any edit to the field
    // clears it again.
    var privateKeyError by remember { mutableStateOf(false) }

    // Runs again each time the flag changes; when a new prompt opens, it clears the previous
    // attempt and its error. When the flag turns false, nothing is reset.
    LaunchedEffect(isPrivateKeyRequired) {
        if (isPrivateKeyRequired) {
            privateKeyInput = ""
            privateKeyError = false
        }
    }

    val deviceName by viewModel.deviceName.collectAsState()
    // deviceType is a string resource id, resolved here during composition.
    val deviceTypeName = stringResource(viewModel.deviceType)

    // The header is always drawn above either the content or the overlay.
    Column(Modifier.background(MaterialTheme.colorScheme.background)) {
        Header(deviceName, deviceTypeName, isControllable, onBackClick, onMoreClick)

        // The content is only composed while the device is controllable, so its remembered state
        // is dropped whenever control is lost.
        if (isControllable) { // Show the main control interface
            content()
        } else {
            // isConnecting drives the overlay's loading state, and its connect action goes
            // straight to the view model.
            ConnectionOverlay( // Show connecting interface
                deviceName = deviceName,
                deviceType = deviceTypeName,
                deviceImage = viewModel.deviceImageUrl,
                isLoading = isConnecting,
                showIcon = viewModel.isCurtain,
                onConnect = { viewModel.connect() }
            )
        }
    }

    // --- Private Key Prompt Dialog ---
    if (isPrivateKeyRequired) {
        // An outside tap, back press and Cancel all call dismissPrivateKeyPrompt, so the dialog
        // only closes when the view model clears isPrivateKeyRequired.
        AlertDialog(
            onDismissRequest = { viewModel.dismissPrivateKeyPrompt() },
            title = { Text(stringResource(R.string.private_key_required)) },
            text = {
                Column(Modifier) {
                    Text(stringResource(R.string.private_key_mismatch))
                    // Input is uppercased, filtered, then cut to four characters. For example,
                    // "1a2g3f" becomes "1A2G3F", then "1A23F", then "1A23".
                    OutlinedTextField(
                        value = privateKeyInput,
                        onValueChange = { input ->
                            // Keep only hex characters, at most 4 of them
                            privateKeyInput = input.uppercase()
                                .filter { it.isDigit() || it in 'A'..'F' }
                                .take(4)
                            privateKeyError = false
                        },
                        label = { Text(stringResource(R.string.private_key)) },
                        singleLine = true,
                        keyboardOptions = KeyboardOptions(
                            capitalization = KeyboardCapitalization.Characters,
                            keyboardType = KeyboardType.Ascii
                        ),
                        isError = privateKeyError,
                        supportingText = {
                            if (privateKeyError) Text(stringResource(R.string.private_key_hex_error))
                        }
                    )
                }
            },
            confirmButton = {
                TextButton(
                    onClick = {
                        // The ViewModel returns true if the key is correct.
                        val isCorrectKey = viewModel.submitPrivateKey(privateKeyInput)
                        privateKeyError = !isCorrectKey
                    }
                ) {
                    // OK sends whatever is in the field, even fewer than four characters. A
                    // rejected key turns on the error text, and the dialog stays open until the
                    // view model clears the flag.
                    Text(stringResource(R.string.ok))
                }
            },
            dismissButton = {
                TextButton(onClick = { viewModel.dismissPrivateKeyPrompt() }) {
                    Text(stringResource(R.string.cancel))
                }
            }
        )
    }

    // --- Device Removed Dialog ---
    if (isDeviceRemoved) {
        // onDismissRequest does nothing, so back presses and outside taps do not close this
        // dialog. The OK button first acknowledges the removal in the view model, then calls the
        // caller's onDeviceRemoved handler.
        AlertDialog(
            onDismissRequest = {},
            title = { Text(stringResource(R.string.device_removed_title)) },
            text = { Text(stringResource(R.string.device_removed_message)) },
            confirmButton = {
                TextButton(onClick = {
                    viewModel.acknowledgeDeviceRemoved()
                    onDeviceRemoved()
                }) {
                    Text(stringResource(R.string.ok))
                }
            }
        )
    }
}

/**
 * Both buttons give long-press haptic feedback before calling their callbacks. The weighted column
 * takes the width left between the back and more buttons, and a long title is cut to one line with
 * an ellipsis.
 */
@Composable
private fun Header(
    title: String,
    subtitle: String,
    isControllable: Boolean = false,
    onBackClick: () -> Unit = {},
    onMoreClick: () -> Unit = {}
) {
    val haptic = LocalHapticFeedback.current
    // Alpha 0 hides the title and subtitle but keeps their space in the layout, so the buttons
    // stay in place when control is gained or lost.
    val contentAlpha = if (isControllable) 1f else 0f

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .statusBarsPadding()
            .padding(horizontal = 24.dp, vertical = 20.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        // Back button
        BackButton(
            onClick = {
                haptic.performHapticFeedback(HapticFeedbackType.LongPress)
                onBackClick()
            }
        )

        // Title and subtitle column
        Column(
            modifier = Modifier
                .weight(1f)
        ) {
            // Main title (device name)
            Text(
                text = title,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                // MODIFIER: Set visibility based on device state
                modifier = Modifier.alpha(contentAlpha),
                color = MaterialTheme.colorScheme.onBackground,
                style = TextStyle(
                    fontFamily = outfitFont,
                    fontWeight = FontWeight.Normal,
                    fontSize = 24.sp
                )
            )

            // Subtitle (device type)
            Text(
                text = subtitle,
                // MODIFIER: Set visibility based on device state
                modifier = Modifier.alpha(contentAlpha),
                color = MaterialTheme.colorScheme.secondary,
                style = TextStyle(
                    fontFamily = outfitFont,
                    fontWeight = FontWeight.Normal,
                    fontSize = 16.sp
                )
            )
        }

        // More options button
        MoreButton(
            onClick = {
                haptic.performHapticFeedback(HapticFeedbackType.LongPress)
                onMoreClick()
            }
        )
    }
}

/**
 * The preview shows the screen in the app theme, with empty content and a view model built on a
 * fake device manager.
 */
@Preview
@Composable
private fun Preview() {
    val fakeManager = object : IDeviceManager {
        private val callbacks = mutableListOf<IDeviceCallback>()
        override fun addCallback(callback: IDeviceCallback) {
            // Removing the callback before adding it keeps each callback in the list only once.
            removeCallback(callback)
            callbacks.add(callback)
        }
        override fun removeCallback(callback: IDeviceCallback) {
            callbacks.remove(callback)
        }
        override fun getCurrentStatus(): DeviceStatus = TODO("Not yet implemented")
        override fun connect() {
            // Launched in GlobalScope, so the callbacks receive CONNECTING at once and CONNECTED
            // about one second later, both from a background coroutine rather than the main
            // thread.
            GlobalScope.launch {
                notifyStatusChange(DeviceStatus.CONNECTING)
                delay(1000)
                notifyStatusChange(DeviceStatus.CONNECTED)
            }
        }
        // Unlike connect, this reports DISCONNECTED right away on the calling thread.
        override fun disconnect() = notifyStatusChange(DeviceStatus.DISCONNECTED)
        override fun destroy() = TODO("Not yet implemented")
        override fun notifyStatusChange(state: DeviceStatus) {
            // Every registered callback gets each status in the order it was registered.
            for (callback in callbacks) callback.onStatusChange(state)
        }
        override fun updateDeviceData(device: Device) = TODO("Not yet implemented")
        override fun getDeviceData() = TODO("Not yet implemented")
        override fun sendData(data: String) = TODO("Not yet implemented")
        override fun sendData(data: String, isImmediate: Boolean) = TODO("Not yet implemented")
        override fun notifyGetResponse(response: String) = TODO("Not yet implemented")
    }

    val device = Device("Sample Light", SupportDevice.GROUP_DEBUG, "")
    // The repository wraps the fake manager and the sample device, and the view model reads all of
    // its state from it.
    val deviceRepository = DeviceRepository(fakeManager, device)

    val viewModel = ControlViewModel(deviceRepository)

    WiseLampTheme {
        // Content is empty, so when the device becomes controllable the preview shows only the
        // header.
        ControlScreen(viewModel, content = {})
    }
}
