/*
 * Shows a device's setup details (setup code, QR payload, manual code) and its fabric count, and
 * lets the user start pairing-mode, fabric-removal and reset actions on a HomeKitViewModel, each
 * behind a confirmation dialog. HomeKitScreen collects three state flows from the view model: the
 * device record, a loading flag and a disconnect flag. It passes the device fields to
 * HomeKitInfoCard, which formats the setup code through formatSetupCodeForDisplay and draws the QR
 * payload with QrCodeBox. A button tap only sets a remembered boolean, and the view-model action
 * runs only from the matching dialog's confirm button. When the disconnect flag turns true,
 * control passes to the onDeviceDisconnected callback.
 */
package kevin.le.smartlamp.ui.screens.homekit

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kevin.le.smartlamp.ui.components.qr.QrCodeBox
import kevin.le.smartlamp.viewmodels.HomeKitViewModel

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun HomeKitScreen(
    viewModel: HomeKitViewModel,
    onBack: () -> Unit,
    onDeviceDisconnected: () -> Unit = {}
) {
    // Each collectAsState subscription recomposes the screen whenever the view model publishes a
    // new device record, loading state or disconnect state.
    val device by viewModel.device.collectAsState()
    val isLoading by viewModel.isLoading.collectAsState()
    val deviceDisconnected by viewModel.deviceDisconnected.collectAsState()

    // Keyed on deviceDisconnected, the effect restarts each time the flag changes. The check
    // inside means a change back to false does nothing, so the callback fires on every
    // false-to-true change, and also on first composition if the flag is already true.
    LaunchedEffect(deviceDisconnected) {
        if (deviceDisconnected) {
            onDeviceDisconnected()
        }
    }

    // ✅ Dialog flags
    var showNewCodeDialog by remember { mutableStateOf(false) }
    // remember keeps each flag across recompositions only. The flags are not saved state, so they
    // reset to false if the composable leaves and re-enters composition.
    var showRePairDialog by remember { mutableStateOf(false) }
    var showRemoveFabricsDialog by remember { mutableStateOf(false) }
    var showEnterPairDialog by remember { mutableStateOf(false) }
    var showEnterOtaDialog by remember { mutableStateOf(false) }
    var showFactoryResetDialog by remember { mutableStateOf(false) }

    // The Scaffold padding is applied before the extra 16.dp so the content starts below the top
    // bar instead of underneath it.
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("HomeKit Information") },
                navigationIcon = {
                    IconButton(onClick = onBack) { Text("‹") }
                }
            )
        }
    ) { padding ->
        Column(
            modifier = Modifier
                .padding(padding)
                .fillMaxSize()
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            // Blank strings are passed through unchanged; the card itself decides what to show for
            // a missing setup code, QR payload or manual code.
            HomeKitInfoCard(
                setupCode = device.SetupCode,
                qrCode = device.QRCode,
                manualCode = device.ManualCode,
                isLoading = isLoading
            )

            // Fabrics
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The fabric count is interpolated as-is, so whatever value the device record
                // holds (including zero) is shown without formatting.
                Text("🟣", fontSize = 18.sp)
                Spacer(Modifier.width(6.dp))
                Text(
                    "Fabrics Number: ${device.NumberFabric}",
                    style = MaterialTheme.typography.bodyLarge
                )
            }

            // Actions: each button opens a confirmation dialog
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.spacedBy(10.dp)
            ) {
                // The pairing button keeps default colours, while the two buttons below use the
                // theme's error colour to mark their irreversible actions.
                OutlinedButton(
                    onClick = { showEnterPairDialog = true },
                    modifier = Modifier.fillMaxWidth()
                ) { Text("Enter Pair Setup Mode") }

                OutlinedButton(
                    onClick = { showRemoveFabricsDialog = true },
                    modifier = Modifier.fillMaxWidth(),
                    colors = ButtonDefaults.outlinedButtonColors(
                        contentColor = MaterialTheme.colorScheme.error
                    )
                ) { Text("Remove Fabrics") }

                OutlinedButton(
                    onClick = { showFactoryResetDialog = true },
                    modifier = Modifier.fillMaxWidth(),
                    colors = ButtonDefaults.outlinedButtonColors(
                        contentColor = MaterialTheme.colorScheme.error
                    )
                ) { Text("Reset HomeKit") }
            }
        }
    }

    // Alerts
    if (showNewCodeDialog) {
        // Dialogs are composed after the Scaffold, so they appear over it. Each confirm button
        // clears its flag before calling the view model, so the dialog drops out of the next
        // composition. onDismissRequest (outside tap or back) only clears the flag and calls
        // nothing.
        AlertDialog(
            onDismissRequest = { showNewCodeDialog = false },
            confirmButton = {
                TextButton(onClick = {
                    showNewCodeDialog = false
                    viewModel.generateNewSetupCode()
                }) { Text("Generate") }
            },
            dismissButton = {
                TextButton(onClick = { showNewCodeDialog = false }) { Text("No") }
            },
            title = { Text("⚠️ WARNING") },
            text = { Text("註：此功能不建議使用，Matter 在初次設冊時即建立 paired group key，\n會與setup碼衍生的key不同，可能會使新setup碼失效。") }
        )
    }

    // Same pattern as above. Here the confirm button calls viewModel.rePair, and its warning text
    // tells the user that the whole system must be reset and set up again afterwards.
    if (showRePairDialog) {
        AlertDialog(
            onDismissRequest = { showRePairDialog = false },
            confirmButton = {
                TextButton(onClick = {
                    showRePairDialog = false
                    viewModel.rePair()
                }) { Text("Generate") }
            },
            dismissButton = {
                TextButton(onClick = { showRePairDialog = false }) { Text("No") }
            },
            title = { Text("⚠️ WARNING") },
            text = { Text("註：執行後，你的本機將無法連上燈泡，\n需要請將整個系統重置，重新設冊。") }
        )
    }

    // Opened by the "Remove Fabrics" button. Confirming calls removeFabrics, and the dialog text
    // warns that the removal cannot be undone.
    if (showRemoveFabricsDialog) {
        AlertDialog(
            onDismissRequest = { showRemoveFabricsDialog = false },
            confirmButton = {
                TextButton(onClick = {
                    showRemoveFabricsDialog = false
                    viewModel.removeFabrics()
                }) { Text("Remove") }
            },
            dismissButton = {
                TextButton(onClick = { showRemoveFabricsDialog = false }) { Text("Cancel") }
            },
            title = { Text("⚠️ WARNING") },
            text = { Text("註：是否移除配置？移除後將不斷掛原有系統，無法復原。") }
        )
    }

    // Opened by the "Enter Pair Setup Mode" button. Only the confirm button calls enterPair;
    // cancelling or dismissing leaves the device untouched.
    if (showEnterPairDialog) {
        AlertDialog(
            onDismissRequest = { showEnterPairDialog = false },
            confirmButton = {
                TextButton(onClick = {
                    showEnterPairDialog = false
                    viewModel.enterPair()
                }) { Text("Enter") }
            },
            dismissButton = {
                TextButton(onClick = { showEnterPairDialog = false }) { Text("No") }
            },
            title = { Text("註：") },
            text = { Text("Enter Pair Setup Mode 並重新配對") }
        )
    }

    // Follows the same flag-then-confirm pattern, calling viewModel.enterOta on confirmation.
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

    // Opened by the "Reset HomeKit" button. The screen calls factoryReset immediately on
    // confirmation. The 10-second wait mentioned in the text is not timed anywhere in this
    // composable.
    if (showFactoryResetDialog) {
        AlertDialog(
            onDismissRequest = { showFactoryResetDialog = false },
            confirmButton = {
                TextButton(onClick = {
                    showFactoryResetDialog = false
                    viewModel.factoryReset()
                }) { Text("Reset") }
            },
            dismissButton = {
                TextButton(onClick = { showFactoryResetDialog = false }) { Text("No") }
            },
            title = { Text("⚠️ WARNING") },
            text = { Text("註：是否恢復出廠設定？會消除配置並刪除結構(無法恢復)\n確定恢復刪除後否需 10 秒後正式執行。") }
        )
    }
}

@Composable
private fun HomeKitInfoCard(
    setupCode: String,
    qrCode: String,
    manualCode: String,
    isLoading: Boolean
) {
    // The outer full-width Box centres the card. Together with fillMaxWidth(0.9f) below, this
    // leaves the card at 90% of the width with equal side margins.
    Box(
        modifier = Modifier.fillMaxWidth(),
        contentAlignment = Alignment.Center
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth(0.9f)
                .border(1.dp, Color.Black, RoundedCornerShape(18.dp))
                .padding(14.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // Setup code row
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text("🏠", fontSize = 22.sp)
                Spacer(Modifier.width(8.dp))

                // isBlank treats both empty and whitespace-only codes as missing, so either shows
                // the dash placeholder instead of an empty or spaced-out title.
                val displayCode = when {
                    setupCode.isBlank() -> "--------"
                    else -> formatSetupCodeForDisplay(setupCode)
                }

                // A single line with an ellipsis stops a long or unformatted code from wrapping
                // and pushing the spinner onto another line.
                Text(
                    displayCode,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = MaterialTheme.typography.titleLarge
                )

                // The spinner sits beside whatever code is currently shown, so during a reload the
                // previous code or the placeholder stays visible.
                if (isLoading) {
                    Spacer(Modifier.width(6.dp))
                    CircularProgressIndicator(
                        modifier = Modifier.size(14.dp),
                        strokeWidth = 2.dp
                    )
                }
            }

            // QR
            Box(
                modifier = Modifier.size(180.dp),
                contentAlignment = Alignment.Center
            ) {
                // The fixed 180.dp Box reserves the same space whether or not a payload exists, so
                // the layout does not jump when the QR arrives. The grey placeholder fills that
                // space when the payload is blank.
                if (qrCode.isBlank()) {
                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                            .background(Color(0xFFEDEDED), RoundedCornerShape(14.dp)),
                        contentAlignment = Alignment.Center
                    ) {
                        Text("尚未取得 QR")
                    }
                } else {
                    // The payload is trimmed so surrounding whitespace is not encoded into the QR.
                    // The 170.dp code inside the 180.dp box leaves a 5.dp margin on each side.
                    QrCodeBox(payload = qrCode.trim(), size = 170.dp)
                }

            }

            // Manual
            Text(
                text = if (manualCode.isBlank()) "—" else manualCode,
                style = MaterialTheme.typography.bodyMedium
            )
        }
    }
}

// Formats an 8-digit setup code as XXX-XXX-XX; other lengths are shown trimmed as-is
private fun formatSetupCodeForDisplay(raw: String): String {
    val s = raw.trim()
    // Only the trimmed length is checked, not whether the characters are digits. For example, "
    // 12345678 " trims to "12345678" and becomes "123-456-78", because substring(6) takes the last
    // two characters. A 9-character input is returned trimmed but unchanged.
    return if (s.length == 8) {
        "${s.substring(0, 3)}-${s.substring(3, 6)}-${s.substring(6)}"
    } else {
        s
    }
}
