package kevin.le.smartlamp.ui.screens.adr

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import kevin.le.smartlamp.adr.AdrDashboard
import kevin.le.smartlamp.adr.AdrLocalDevice
import kevin.le.smartlamp.adr.AdrLocalDeviceIssue
import kevin.le.smartlamp.adr.AdrOtpChallenge
import kevin.le.smartlamp.ui.theme.Background
import kevin.le.smartlamp.ui.theme.Black38
import kevin.le.smartlamp.ui.theme.WhiteF8

private const val WORKING = "Working…"

// A light scheme of its own, so the text stays dark on light in system dark mode too.
private val ScreenColors = lightColorScheme(
    primary = Black38,
    onPrimary = Color.White,
    background = Background,
    onBackground = Black38,
    surface = WhiteF8,
    onSurface = Black38,
)

/**
 * Sign-in, dashboard and device claiming for the ADR energy service. Every call goes through the
 * callbacks; the screen keeps the token, dashboard and each action's last result or error,
 * keyed by action (and item), next to the control that started it.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun EnergyServicesScreen(
    baseUrl: String,
    accessToken: String?,
    pushEnabled: Boolean,
    focusedEventId: String?,
    savedBaseUrl: (String) -> Unit,
    requestOtp: (String, String, (Result<AdrOtpChallenge>) -> Unit) -> Unit,
    verifyOtp: (String, String, String, (Result<String>) -> Unit) -> Unit,
    dashboard: (String, String, (Result<AdrDashboard>) -> Unit) -> Unit,
    setPushEnabled: (Boolean, (Result<Unit>) -> Unit) -> Unit,
    localDevices: List<AdrLocalDevice>,
    unavailableLocalDevices: List<AdrLocalDeviceIssue>,
    syncLocalDevice: (AdrLocalDeviceIssue, (Result<Unit>) -> Unit) -> Unit,
    claimLocalDevice: (String, String, AdrLocalDevice, (Result<String>) -> Unit) -> Unit,
    disconnectDevice: (String, String, String, (Result<Unit>) -> Unit) -> Unit,
    logout: (String, String, (Result<Unit>) -> Unit) -> Unit,
    back: () -> Unit,
) {
    var server by remember { mutableStateOf(baseUrl) }
    var token by remember { mutableStateOf(accessToken) }
    var push by remember { mutableStateOf(pushEnabled) }
    var phone by remember { mutableStateOf("") }
    var code by remember { mutableStateOf("") }
    var challenge by remember { mutableStateOf<AdrOtpChallenge?>(null) }
    var data by remember { mutableStateOf<AdrDashboard?>(null) }
    val results = remember { mutableStateMapOf<String, String>() }
    val url = server.trim()

    // Marks the action as running and returns the completion that records its outcome.
    fun <T> track(key: String, onSuccess: (T) -> String): (Result<T>) -> Unit {
        results[key] = WORKING
        return { result ->
            results[key] = result.fold(onSuccess) { "Error: ${it.message ?: it.javaClass.simpleName}" }
        }
    }

    fun refresh() {
        val current = token ?: return
        dashboard(url, current, track("dashboard") { data = it; "Updated" })
    }

    LaunchedEffect(token) {
        if (token == null) data = null else refresh()
    }

    MaterialTheme(colorScheme = ScreenColors, typography = MaterialTheme.typography) {
        Scaffold(
            containerColor = Background,
            contentColor = Black38,
            topBar = {
                TopAppBar(
                    title = { Text("Energy Services") },
                    navigationIcon = { IconButton(onClick = back) { Text("‹") } },
                    colors = TopAppBarDefaults.topAppBarColors(
                        containerColor = Background,
                        titleContentColor = Black38,
                        navigationIconContentColor = Black38
                    )
                )
            }
        ) { padding ->
            LazyColumn(
                modifier = Modifier.padding(padding).fillMaxSize(),
                contentPadding = PaddingValues(16.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp)
            ) {
                val signedIn = token
                if (signedIn == null) {
                    item {
                        Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                            OutlinedTextField(
                                value = server,
                                onValueChange = { server = it },
                                label = { Text("Server address") },
                                singleLine = true,
                                modifier = Modifier.fillMaxWidth()
                            )
                            OutlinedTextField(
                                value = phone,
                                onValueChange = { phone = it },
                                label = { Text("Phone number") },
                                singleLine = true,
                                modifier = Modifier.fillMaxWidth()
                            )
                            Button(
                                onClick = {
                                    savedBaseUrl(url)
                                    requestOtp(url, phone.trim(), track("otp") {
                                        challenge = it
                                        it.developmentOtp?.let { otp -> "Code sent (development code $otp)" }
                                            ?: "Code sent"
                                    })
                                },
                                enabled = phone.isNotBlank() && url.isNotEmpty() && results["otp"] != WORKING
                            ) { Text("Send code") }
                            Outcome(results["otp"])
                            challenge?.let { current ->
                                OutlinedTextField(
                                    value = code,
                                    onValueChange = { code = it },
                                    label = { Text("Code") },
                                    singleLine = true,
                                    modifier = Modifier.fillMaxWidth()
                                )
                                Button(
                                    onClick = {
                                        verifyOtp(url, current.id, code.trim(), track("verify") {
                                            token = it
                                            challenge = null
                                            code = ""
                                            "Signed in"
                                        })
                                    },
                                    enabled = code.isNotBlank() && results["verify"] != WORKING
                                ) { Text("Sign in") }
                            }
                            Outcome(results["verify"])
                        }
                    }
                } else {
                    item {
                        Column {
                            Row(verticalAlignment = Alignment.CenterVertically) {
                                Column(Modifier.weight(1f)) {
                                    Text(
                                        data?.userName?.let { "Signed in as $it" } ?: "Signed in",
                                        fontWeight = FontWeight.Bold
                                    )
                                    Text(url, style = MaterialTheme.typography.bodySmall)
                                }
                                OutlinedButton(onClick = { refresh() }) { Text("Refresh") }
                            }
                            Outcome(results["dashboard"])
                        }
                    }
                    item {
                        Column {
                            Row(verticalAlignment = Alignment.CenterVertically) {
                                Text("Event notifications", Modifier.weight(1f))
                                Switch(
                                    checked = push,
                                    enabled = results["push"] != WORKING,
                                    onCheckedChange = { enabled ->
                                        setPushEnabled(enabled, track("push") {
                                            push = enabled
                                            if (enabled) "Notifications on" else "Notifications off"
                                        })
                                    }
                                )
                            }
                            Outcome(results["push"])
                        }
                    }
                    data?.let { board ->
                        item { Heading("Linked devices") }
                        if (board.devices.isEmpty()) item { Text("None") }
                        items(board.devices, key = { "device-" + it.id }) { device ->
                            Panel {
                                Row(verticalAlignment = Alignment.CenterVertically) {
                                    Column(Modifier.weight(1f)) {
                                        Text(device.name, fontWeight = FontWeight.Bold)
                                        Text(listOfNotNull(device.model, device.id).joinToString(" · "))
                                    }
                                    OutlinedButton(
                                        onClick = {
                                            disconnectDevice(url, signedIn, device.id, track("unlink:${device.id}") {
                                                refresh()
                                                "Unlinked"
                                            })
                                        },
                                        enabled = results["unlink:${device.id}"] != WORKING
                                    ) { Text("Unlink") }
                                }
                                Outcome(results["unlink:${device.id}"])
                            }
                        }
                        item { Heading("Enrollments") }
                        if (board.enrollments.isEmpty()) item { Text("None") }
                        items(board.enrollments, key = { "enrollment-" + it.id }) { enrollment ->
                            Panel {
                                Text("Account ${enrollment.electricityAccount}", fontWeight = FontWeight.Bold)
                                Text("Solution ${enrollment.solutionId} · ${enrollment.lifecycleState}")
                                if (enrollment.devices.isNotEmpty()) {
                                    Text("Devices: " + enrollment.devices.joinToString { it.name })
                                }
                            }
                        }
                        item { Heading("Events") }
                        if (board.events.isEmpty()) item { Text("None") }
                        items(board.events, key = { "event-" + it.id }) { event ->
                            Panel(focused = event.id == focusedEventId) {
                                Text(
                                    (if (event.id == focusedEventId) "▶ " else "") + "Plan ${event.planId} · ${event.state}",
                                    fontWeight = FontWeight.Bold
                                )
                                Text("${event.startAt} – ${event.endAt}")
                                event.devices.forEach {
                                    Text("• ${it.name}: ${it.state}" + (it.latestStatus?.let { status -> " ($status)" } ?: ""))
                                }
                            }
                        }
                    }
                    item { Heading("This phone's devices") }
                    if (localDevices.isEmpty() && unavailableLocalDevices.isEmpty()) item { Text("No saved devices") }
                    items(localDevices, key = { "local-" + it.bluetoothAddress }) { device ->
                        val key = "claim:${device.bluetoothAddress}"
                        Panel {
                            Row(verticalAlignment = Alignment.CenterVertically) {
                                Column(Modifier.weight(1f)) {
                                    Text(device.name, fontWeight = FontWeight.Bold)
                                    Text(device.bluetoothAddress)
                                }
                                Button(
                                    onClick = {
                                        claimLocalDevice(url, signedIn, device, track(key) {
                                            refresh()
                                            "Claimed as $it"
                                        })
                                    },
                                    enabled = results[key] != WORKING
                                ) { Text("Claim") }
                            }
                            Outcome(results[key])
                        }
                    }
                    items(unavailableLocalDevices, key = { "issue-" + it.bluetoothAddress }) { issue ->
                        val key = "sync:${issue.bluetoothAddress}"
                        Panel {
                            Row(verticalAlignment = Alignment.CenterVertically) {
                                Column(Modifier.weight(1f)) {
                                    Text(issue.name, fontWeight = FontWeight.Bold)
                                    Text("${issue.bluetoothAddress} · ${issue.reason}")
                                }
                                OutlinedButton(
                                    onClick = { syncLocalDevice(issue, track(key) { "Topics synced" }) },
                                    enabled = results[key] != WORKING
                                ) { Text("Sync") }
                            }
                            Outcome(results[key])
                        }
                    }
                    item {
                        OutlinedButton(
                            onClick = {
                                logout(url, signedIn, track("logout") {
                                    token = null
                                    push = false
                                    "Signed out"
                                })
                            },
                            enabled = results["logout"] != WORKING,
                            modifier = Modifier.fillMaxWidth()
                        ) { Text("Sign out") }
                    }
                }
                item { Outcome(results["logout"]) }
            }
        }
    }
}

@Composable
private fun Heading(text: String) {
    Text(text, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
}

@Composable
private fun Panel(focused: Boolean = false, content: @Composable () -> Unit) {
    val shape = RoundedCornerShape(12.dp)
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(if (focused) Color(0xFFFFF3C4) else Color.White, shape)
            .border(if (focused) 2.dp else 1.dp, if (focused) Color(0xFFB8860B) else Color(0xFFDDDDDA), shape)
            .padding(12.dp),
        verticalArrangement = Arrangement.spacedBy(2.dp)
    ) { content() }
}

@Composable
private fun Outcome(text: String?) {
    if (text == null) return
    Text(
        text,
        style = MaterialTheme.typography.bodySmall,
        color = if (text.startsWith("Error")) Color(0xFFB3261E) else Color(0xFF2E6B30)
    )
}
