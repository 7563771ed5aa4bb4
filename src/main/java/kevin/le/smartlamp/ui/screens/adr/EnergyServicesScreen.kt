/*
 * Runs the whole ADR flow in one composable. Signed out, it collects a server address and phone
 * number, requests an OTP and exchanges the code for a token. Signed in, it loads the dashboard
 * and lists cloud devices, enrollments, events and this phone's saved devices, each with its
 * actions. All network work happens in the caller's callbacks, each of which receives a
 * completion. track marks the shared status as busy and returns that completion, and the idle flag
 * derived from status disables the action controls meanwhile. Changing token reruns the
 * LaunchedEffect, which loads or drops the dashboard.
 */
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
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import kevin.le.smartlamp.adr.AdrDashboard
import kevin.le.smartlamp.adr.AdrLocalDevice
import kevin.le.smartlamp.adr.AdrLocalDeviceIssue
import kevin.le.smartlamp.adr.AdrOtpChallenge

/**
 * This text also serves as the busy marker. idle compares against it, so an action's completion
 * must replace it before the controls enable again.
 */
private const val WORKING = "Working…"

/**
 * Sign-in, dashboard and device claiming for the ADR energy service. Every call goes through the
 * callbacks; the screen keeps the token, the dashboard and one status line that the latest action
 * sets (its result or its error).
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
    // The parameters seed these states only on first composition. Later changes to baseUrl,
    // accessToken or pushEnabled are ignored while the screen stays composed.
    var server by remember { mutableStateOf(baseUrl) }
    // Changed only by the completions of Sign in and Sign out below.
    var token by remember { mutableStateOf(accessToken) }
    var push by remember { mutableStateOf(pushEnabled) }
    var phone by remember { mutableStateOf("") }
    var code by remember { mutableStateOf("") }
    // Non-null from a sent code until a successful sign-in, and it is what makes the code field
    // appear. Each new Send code replaces it.
    var challenge by remember { mutableStateOf<AdrOtpChallenge?>(null) }
    // Holds the dashboard of the current token. It is null until the first refresh succeeds and
    // again after sign-out.
    var data by remember { mutableStateOf<AdrDashboard?>(null) }
    var status by remember { mutableStateOf<String?>(null) }
    // Trimmed once so that every callback, and savedBaseUrl, gets the same address.
    val url = server.trim()
    // While an action runs, every action button and the switch are disabled. Refresh is not gated
    // by this flag.
    val idle = status != WORKING

    // Falls back to the exception's class name when it has no message; for example, an IOException
    // without a message shows Error: IOException.
    fun error(cause: Throwable) = "Error: ${cause.message ?: cause.javaClass.simpleName}"

    // Marks the action as running and returns the completion that records its outcome.
    fun <T> track(onSuccess: (T) -> String): (Result<T>) -> Unit {
        // The busy status is set as soon as the completion is built, which is inside the click
        // handler and before the callback starts the work.
        status = WORKING
        // Side effects inside onSuccess, such as setting token, run before the returned text is
        // stored as the status.
        return { result -> status = result.fold(onSuccess, ::error) }
    }

    // A refresh leaves the status to the action that asked for it, unless it fails.
    fun refresh() {
        // Does nothing while signed out.
        val current = token ?: return
        // Not tracked and not gated by idle, so it can overlap another action. The server field is
        // hidden while signed in, so url stays the address of the session.
        dashboard(url, current) { result -> result.fold({ data = it }, { status = error(it) }) }
    }

    // Keyed on token, so it runs on first composition and after each sign-in or sign-out. Clearing
    // data means a new sign-in never shows the previous account's dashboard.
    LaunchedEffect(token) {
        if (token == null) data = null else refresh()
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Energy Services") },
                navigationIcon = { IconButton(onClick = back) { Text("‹") } }
            )
        }
    ) { padding ->
        LazyColumn(
            modifier = Modifier.padding(padding).fillMaxSize(),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            // Shown above both states, so the last result or error stays visible across sign-in
            // and sign-out.
            status?.let { item { Text(it) } }
            // Captured as a non-null local so that the callbacks in this branch receive the token
            // current at composition.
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
                        // Enabled only when there is a phone number, a server address and no
                        // running action. savedBaseUrl is called on every tap, before the request
                        // and whatever its outcome.
                        Button(
                            onClick = {
                                savedBaseUrl(url)
                                requestOtp(url, phone.trim(), track {
                                    // A new challenge replaces any earlier one, so the code
                                    // entered must belong to the latest request.
                                    challenge = it
                                    // A development code in the reply is shown in the status; for
                                    // example, developmentOtp 123456 gives Code sent (development
                                    // code 123456).
                                    it.developmentOtp?.let { otp -> "Code sent (development code $otp)" }
                                        ?: "Code sent"
                                })
                            },
                            enabled = phone.isNotBlank() && url.isNotEmpty() && idle
                        ) { Text("Send code") }
                        // current is the challenge at composition, so Sign in verifies against the
                        // id of the code just requested.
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
                                    verifyOtp(url, current.id, code.trim(), track {
                                        // Setting token triggers the LaunchedEffect that loads the
                                        // dashboard. Clearing challenge and code hides the code
                                        // field.
                                        token = it
                                        challenge = null
                                        code = ""
                                        "Signed in"
                                    })
                                },
                                enabled = code.isNotBlank() && idle
                            ) { Text("Sign in") }
                        }
                    }
                }
            } else {
                item {
                    Column {
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            Column(Modifier.weight(1f)) {
                                // Shows plain Signed in until the dashboard arrives.
                                Text(
                                    data?.userName?.let { "Signed in as $it" } ?: "Signed in",
                                    fontWeight = FontWeight.Bold
                                )
                                Text(url, style = MaterialTheme.typography.bodySmall)
                            }
                            // Refresh ignores idle and never shows the busy status.
                            OutlinedButton(onClick = { refresh() }) { Text("Refresh") }
                        }
                    }
                }
                item {
                    Column {
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            Text("Event notifications", Modifier.weight(1f))
                            // push changes only when the caller reports success, so after a failed
                            // toggle the switch stays where it was.
                            Switch(
                                checked = push,
                                enabled = idle,
                                onCheckedChange = { enabled ->
                                    setPushEnabled(enabled, track {
                                        push = enabled
                                        if (enabled) "Notifications on" else "Notifications off"
                                    })
                                }
                            )
                        }
                    }
                }
                // The three cloud sections appear only once a dashboard has loaded; the local
                // devices below show either way.
                data?.let { board ->
                    item { Heading("Linked devices") }
                    // An empty list shows None so that its heading is not left bare.
                    if (board.devices.isEmpty()) item { Text("None") }
                    // Keys carry a per-section prefix so that an id appearing in more than one
                    // list stays a distinct lazy item.
                    items(board.devices, key = { "device-" + it.id }) { device ->
                        Panel {
                            Row(verticalAlignment = Alignment.CenterVertically) {
                                Column(Modifier.weight(1f)) {
                                    Text(device.name, fontWeight = FontWeight.Bold)
                                    // The model is left out when null; for example, model L1 with
                                    // id abc shows L1 · abc.
                                    Text(listOfNotNull(device.model, device.id).joinToString(" · "))
                                }
                                OutlinedButton(
                                    onClick = {
                                        disconnectDevice(url, signedIn, device.id, track {
                                            // The refresh is started from the success completion,
                                            // so the list drops the device only after the server
                                            // confirms the unlink.
                                            refresh()
                                            "Unlinked"
                                        })
                                    },
                                    enabled = idle
                                ) { Text("Unlink") }
                            }
                        }
                    }
                    item { Heading("Enrollments") }
                    if (board.enrollments.isEmpty()) item { Text("None") }
                    items(board.enrollments, key = { "enrollment-" + it.id }) { enrollment ->
                        Panel {
                            Text("Account ${enrollment.electricityAccount}", fontWeight = FontWeight.Bold)
                            Text("Solution ${enrollment.solutionId} · ${enrollment.lifecycleState}")
                            if (enrollment.devices.isNotEmpty()) {
                                // Only the names of the enrollment's devices are shown, joined
                                // with commas.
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
                                // latestStatus is added in parentheses only when it is present.
                                Text("• ${it.name}: ${it.state}" + (it.latestStatus?.let { status -> " ($status)" } ?: ""))
                            }
                        }
                    }
                }
                item { Heading("This phone's devices") }
                // The placeholder appears only when both local lists are empty.
                if (localDevices.isEmpty() && unavailableLocalDevices.isEmpty()) item { Text("No saved devices") }
                // Claimable devices come first, then the ones that need a topic sync, all keyed by
                // Bluetooth address.
                items(localDevices, key = { "local-" + it.bluetoothAddress }) { device ->
                    Panel {
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            Column(Modifier.weight(1f)) {
                                Text(device.name, fontWeight = FontWeight.Bold)
                                Text(device.bluetoothAddress)
                            }
                            // The claim's success value is shown as is in the status, and a
                            // dashboard refresh follows.
                            Button(
                                onClick = {
                                    claimLocalDevice(url, signedIn, device, track {
                                        refresh()
                                        "Claimed as $it"
                                    })
                                },
                                enabled = idle
                            ) { Text("Claim") }
                        }
                    }
                }
                items(unavailableLocalDevices, key = { "issue-" + it.bluetoothAddress }) { issue ->
                    Panel {
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            Column(Modifier.weight(1f)) {
                                Text(issue.name, fontWeight = FontWeight.Bold)
                                Text("${issue.bluetoothAddress} · ${issue.reason}")
                            }
                            // Sync does not refresh anything here. The device moves to the
                            // claimable list only when the caller recomposes with new localDevices
                            // and unavailableLocalDevices.
                            OutlinedButton(
                                onClick = { syncLocalDevice(issue, track { "Topics synced" }) },
                                enabled = idle
                            ) { Text("Sync") }
                        }
                    }
                }
                item {
                    // token and push are cleared only after the logout call succeeds, so a failed
                    // logout keeps the session on screen. Clearing token also drops the dashboard
                    // through the LaunchedEffect.
                    OutlinedButton(
                        onClick = {
                            logout(url, signedIn, track {
                                token = null
                                push = false
                                "Signed out"
                            })
                        },
                        enabled = idle,
                        modifier = Modifier.fillMaxWidth()
                    ) { Text("Sign out") }
                }
            }
        }
    }
}

/**
 * Section title shared by every list section.
 */
@Composable
private fun Heading(text: String) {
    Text(text, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
}

/**
 * Card for every list entry: a rounded surfaceVariant background with a 1 dp outline, or a 2 dp
 * primary outline when focused, and its content stacked 2 dp apart.
 */
@Composable
private fun Panel(focused: Boolean = false, content: @Composable () -> Unit) {
    val shape = RoundedCornerShape(12.dp)
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(MaterialTheme.colorScheme.surfaceVariant, shape)
            .border(if (focused) 2.dp else 1.dp, MaterialTheme.colorScheme.run { if (focused) primary else outlineVariant }, shape)
            .padding(12.dp),
        verticalArrangement = Arrangement.spacedBy(2.dp)
    ) { content() }
}
