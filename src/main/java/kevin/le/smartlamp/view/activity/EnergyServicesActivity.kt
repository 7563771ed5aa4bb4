/*
 * Runs the energy-services screen and connects its callbacks to a cloud API client, shared
 * preferences, push-token registration and two Bluetooth flows built on GATTHelper. Network calls
 * go through background, which runs the work on the IO dispatcher and hands a Result back on the
 * lifecycle scope. Topic sync connects to a saved lamp, writes "connected" and collects MQTT
 * topics. Claiming first asks the cloud for a claim, then writes the returned confirmation over
 * Bluetooth and polls the claim state. Each flow keeps its progress in activity fields and ends
 * through its own finish method, which clears that state, drops the shared GATT connection and
 * calls the stored completion at most once.
 */
package kevin.le.smartlamp.view.activity

import android.Manifest
import android.app.NotificationChannel
import android.app.NotificationManager
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.google.firebase.messaging.FirebaseMessaging
import java.util.concurrent.atomic.AtomicBoolean
import kevin.le.smartlamp.R
import kevin.le.smartlamp.adr.ADR_DEFAULT_BASE_URL
import kevin.le.smartlamp.adr.AdrApiClient
import kevin.le.smartlamp.adr.AdrClaim
import kevin.le.smartlamp.adr.AdrFcmRegistration
import kevin.le.smartlamp.adr.AdrLocalDevice
import kevin.le.smartlamp.adr.AdrLocalDeviceIssue
import kevin.le.smartlamp.adr.AdrLocalDevices
import kevin.le.smartlamp.adr.AdrMqttTopicAccumulator
import kevin.le.smartlamp.model.DeviceDataManager
import kevin.le.smartlamp.model.PreferencesManager
import kevin.le.smartlamp.model.ble.GATTHelper
import kevin.le.smartlamp.ui.screens.adr.EnergyServicesScreen
import kevin.le.smartlamp.ui.theme.WiseLampTheme
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Bluetooth callbacks switch to the UI thread before they read the active flags, and coroutines
 * run on lifecycleScope. This keeps the flag checks and both finish methods on the main thread.
 */
class EnergyServicesActivity : ComponentActivity() {

    /**
     * A single client instance serves every cloud call, including OTP, dashboard, claim, push and
     * logout.
     */
    private val api = AdrApiClient()
    /**
     * Lazy, so the file is opened only after the activity has a context. It holds base_url,
     * access_token, push_enabled and fcm_token, and this class only ever reads fcm_token.
     */
    private val preferences by lazy {
        getSharedPreferences("adr_service", Context.MODE_PRIVATE)
    }
    /**
     * Compose state: each reassignment in refreshLocalDevices recomposes the screen with the new
     * lists.
     */
    private var localDevices by mutableStateOf<List<AdrLocalDevice>>(emptyList())
    private var unavailableLocalDevices by mutableStateOf<List<AdrLocalDeviceIssue>>(emptyList())
    /**
     * One connection is shared by topic sync and claiming. Whichever finish method runs
     * disconnects it and sets it to null, which is why the two flows refuse to overlap.
     */
    private var gattHelper: GATTHelper? = null
    /**
     * Every topic-sync callback checks this flag first, so events that arrive after the sync has
     * finished are dropped.
     */
    private var topicSyncActive = false
    private var topicSyncMac: String? = null
    private var topicSyncCompletion: ((Result<Unit>) -> Unit)? = null
    private var topicSyncJob: Job? = null
    /**
     * A new instance is created at the start of each sync, so topics left over from an earlier
     * device never count.
     */
    private var topicAccumulator = AdrMqttTopicAccumulator()
    private var claimActive = false
    private var claimCompletion: ((Result<String>) -> Unit)? = null
    private var claimPollJob: Job? = null
    /**
     * These pending fields are copied from the cloud claim response and read by connectForClaim
     * and pollClaim. stopClaimConnection clears them all.
     */
    private var pendingClaimId: String? = null
    private var pendingDeviceUuid: String? = null
    private var pendingBleConfirmation: String? = null
    private var pendingBaseUrl: String? = null
    private var pendingToken: String? = null
    /**
     * This is state rather than a plain field, so onNewIntent can refocus a screen that is already
     * showing.
     */
    private var focusedEventId by mutableStateOf<String?>(null)
    /**
     * Holds the push-toggle completion while the system permission dialog is open. The launcher
     * below consumes it.
     */
    private var notificationPermissionCompletion: ((Result<Unit>) -> Unit)? = null
    private val notificationPermissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
            if (granted) {
                // syncFcmToken takes the completion as an argument, so clearing the field on the
                // last line of this block does not affect it.
                syncFcmToken(notificationPermissionCompletion)
            } else {
                // A denial reverts the push_enabled=true that setPushEnabled wrote before asking.
                preferences.edit().putBoolean("push_enabled", false).apply()
                notificationPermissionCompletion?.invoke(
                    Result.failure(SecurityException(getString(R.string.adr_push_permission_denied)))
                )
            }
            // Cleared on both paths so that a later permission result cannot reuse an old
            // completion.
            notificationPermissionCompletion = null
        }

    companion object {
        const val EXTRA_ADR_EVENT_ID = "adr_event_id"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        focusedEventId = intent.getStringExtra(EXTRA_ADR_EVENT_ID)
        createAdrNotificationChannel()
        refreshLocalDevices()
        // When push was left on, the token is registered again on every start. No completion is
        // passed, so the outcome is not shown.
        if (preferences.getBoolean("push_enabled", false)) {
            syncFcmToken()
        }
        setContent {
            WiseLampTheme {
                EnergyServicesScreen(
                    baseUrl = preferences.getString("base_url", ADR_DEFAULT_BASE_URL)!!,
                    accessToken = preferences.getString("access_token", null),
                    pushEnabled = preferences.getBoolean("push_enabled", false),
                    focusedEventId = focusedEventId,
                    savedBaseUrl = { preferences.edit().putString("base_url", it).apply() },
                    requestOtp = { baseUrl, phone, completion ->
                        background(completion) { api.requestOtp(baseUrl, phone) }
                    },
                    verifyOtp = { baseUrl, challengeId, code, completion ->
                        background(completion) {
                            // Runs on the IO thread inside background. The new token is saved
                            // before syncFcmToken runs, and since no completion is passed, the
                            // push result never affects the OTP result.
                            api.verifyOtp(baseUrl, challengeId, code).also {
                                preferences.edit().putString("access_token", it).apply()
                                syncFcmToken()
                            }
                        }
                    },
                    dashboard = { baseUrl, token, completion ->
                        background(completion) { api.dashboard(baseUrl, token) }
                    },
                    setPushEnabled = { enabled, completion ->
                        if (enabled) {
                            // The flag is set before the permission check. If the user denies
                            // permission, the launcher sets it back to false.
                            preferences.edit().putBoolean("push_enabled", true).apply()
                            enablePushNotifications(completion)
                        } else {
                            disablePushNotifications(completion)
                        }
                    },
                    localDevices = localDevices,
                    unavailableLocalDevices = unavailableLocalDevices,
                    syncLocalDevice = ::syncDeviceTopics,
                    claimLocalDevice = ::claimDevice,
                    disconnectDevice = { baseUrl, token, uuid, completion ->
                        background(completion) {
                            api.unlinkDevice(baseUrl, token, uuid)
                        }
                    },
                    logout = { baseUrl, token, completion ->
                        background(completion) {
                            // Each server call is wrapped in runCatching, so a failing
                            // push-disable or logout request still lets the token removal and
                            // push-off below run.
                            preferences.getString("fcm_token", null)?.let {
                                runCatching { api.disablePushToken(baseUrl, token, it) }
                            }
                            runCatching { api.logout(baseUrl, token) }
                            preferences.edit().remove("access_token").putBoolean("push_enabled", false).apply()
                        }
                    },
                    back = { finish() },
                )
            }
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent makes later getIntent calls see the new extras and not the intent the activity
        // was launched with.
        setIntent(intent)
        focusedEventId = intent.getStringExtra(EXTRA_ADR_EVENT_ID)
    }

    private fun createAdrNotificationChannel() {
        // Notification channels exist only from API 26, so older devices skip creating one.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
        val channel = NotificationChannel(
            "adr_events",
            getString(R.string.adr_notification_channel),
            NotificationManager.IMPORTANCE_DEFAULT
        )
        (getSystemService(NotificationManager::class.java))?.createNotificationChannel(channel)
    }

    private fun enablePushNotifications(completion: (Result<Unit>) -> Unit) {
        // From API 33, posting notifications needs a runtime grant. Without it the completion is
        // parked and the permission launcher continues the flow.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
            ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.POST_NOTIFICATIONS
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            notificationPermissionCompletion = completion
            notificationPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
            return
        }
        syncFcmToken(completion)
    }

    private fun disablePushNotifications(completion: (Result<Unit>) -> Unit) {
        val baseUrl = preferences.getString("base_url", ADR_DEFAULT_BASE_URL) ?: ADR_DEFAULT_BASE_URL
        val token = preferences.getString("access_token", null)
        val fcmToken = preferences.getString("fcm_token", null)
        // Without both an access token and an FCM token, there is nothing to unregister on the
        // server, so only the local flag is turned off.
        if (token == null || fcmToken == null) {
            preferences.edit().putBoolean("push_enabled", false).apply()
            completion(Result.success(Unit))
            return
        }
        // The flag is cleared only after disablePushToken returns without throwing. If the call
        // fails, push_enabled stays true and the failure goes to completion.
        background(completion) {
            api.disablePushToken(baseUrl, token, fcmToken)
            preferences.edit().putBoolean("push_enabled", false).apply()
        }
    }

    private fun syncFcmToken(completion: ((Result<Unit>) -> Unit)? = null) {
        // Registration, token failure and the timeout race; only the first one completes.
        val completed = AtomicBoolean(false)
        val finish: (Result<Unit>) -> Unit = { result ->
            if (completed.compareAndSet(false, true)) {
                completion?.invoke(result)
            }
        }
        // finish is never null, so completionMain always exists. It moves each registration result
        // to the UI thread and then through the single-use guard.
        val completionMain = finish.completionOnMain()
        // A cached, non-blank token is registered directly. This path starts no timeout and never
        // asks Firebase.
        preferences.getString("fcm_token", null)?.takeIf { it.isNotBlank() }?.let {
            AdrFcmRegistration.registerIfSignedIn(this, it, completionMain)
            return
        }
        // This timeout fires after 15 seconds whatever happens. If a real result has already
        // arrived, compareAndSet fails and the timeout does nothing.
        lifecycleScope.launch {
            delay(15_000)
            finish(Result.failure(IllegalStateException(getString(R.string.adr_push_token_timeout))))
        }
        FirebaseMessaging.getInstance().token
            .addOnSuccessListener { AdrFcmRegistration.registerIfSignedIn(this, it, completionMain) }
            .addOnFailureListener { finish(Result.failure(it)) }
    }

    /**
     * Returns null when the receiver is null. Otherwise it wraps the completion so it runs through
     * runOnUiThread.
     */
    private fun ((Result<Unit>) -> Unit)?.completionOnMain(): ((Result<Unit>) -> Unit)? =
        this?.let { completion ->
        { result: Result<Unit> -> runOnUiThread { completion(result) } }
    }

    override fun onDestroy() {
        // The flags are cleared first so that any UI-thread callbacks still queued return early.
        // Nulling the completions keeps results from reaching a destroyed screen.
        topicSyncActive = false
        topicSyncCompletion = null
        topicSyncJob?.cancel()
        claimActive = false
        claimCompletion = null
        // This also disconnects the shared gattHelper, so it ends a topic sync's connection as
        // well as a claim's.
        stopClaimConnection()
        super.onDestroy()
    }

    private fun refreshLocalDevices() {
        // Both lists come from the same saved connected-device collection, so they are always
        // refreshed together.
        val devices = PreferencesManager.initial(this).read().connectedDevices.values
        localDevices = AdrLocalDevices.from(devices)
        unavailableLocalDevices = AdrLocalDevices.issues(devices)
    }

    private fun syncDeviceTopics(issue: AdrLocalDeviceIssue, completion: (Result<Unit>) -> Unit) {
        // Both flags are checked because the two flows share gattHelper. Unlike claimDevice, this
        // reports an error when a sync is already running.
        if (claimActive || topicSyncActive) {
            completion(Result.failure(IllegalStateException("Another Bluetooth operation is in progress")))
            return
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S &&
            ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT)
            != PackageManager.PERMISSION_GRANTED
        ) {
            completion(Result.failure(SecurityException("Bluetooth permission is required")))
            return
        }
        // getDefaultAdapter returns null on hardware without Bluetooth.
        val adapter = BluetoothAdapter.getDefaultAdapter() ?: run {
            completion(Result.failure(IllegalStateException("Bluetooth is off")))
            return
        }
        if (!adapter.isEnabled) {
            completion(Result.failure(IllegalStateException("Bluetooth is off")))
            return
        }
        // getRemoteDevice throws for a malformed address. In that case the saved entry is reported
        // as unavailable and no state is changed.
        val bluetoothDevice = runCatching { adapter.getRemoteDevice(issue.bluetoothAddress) }
            .getOrElse {
                completion(Result.failure(IllegalStateException("Saved Bluetooth device is unavailable")))
                return
            }

        // The state is set before connecting, so a callback that arrives early already sees an
        // active sync.
        topicSyncActive = true
        topicSyncCompletion = completion
        topicSyncMac = issue.bluetoothAddress
        topicAccumulator = AdrMqttTopicAccumulator()
        val helper = GATTHelper(this)
        helper.setCallback(object : GATTHelper.Callback {
            override fun connected() {
                runOnUiThread {
                    if (!topicSyncActive) return@runOnUiThread
                    topicSyncJob = lifecycleScope.launch {
                        // Makes up to three write-and-wait rounds of 1.5 seconds each, about 4.5
                        // seconds after connecting. It stops early once both topics are in;
                        // otherwise one topic is enough for success.
                        repeat(3) {
                            helper.setData("connected")
                            delay(1_500)
                            if (topicAccumulator.hasBothTopics()) {
                                finishTopicSync(Result.success(Unit))
                                return@launch
                            }
                        }
                        finishTopicSync(
                            if (topicAccumulator.hasAnyTopic()) {
                                Result.success(Unit)
                            } else {
                                Result.failure(
                                    IllegalStateException("Device did not return MQTT topics")
                                )
                            }
                        )
                    }
                }
            }

            override fun disconnected() {
                runOnUiThread {
                    if (!topicSyncActive) return@runOnUiThread
                    finishTopicSync(
                        Result.failure(
                            IllegalStateException("Bluetooth disconnected while syncing topics")
                        )
                    )
                }
            }

            override fun onDataChange(data: String) {
                runOnUiThread {
                    if (!topicSyncActive) return@runOnUiThread
                    topicAccumulator.append(data)
                    // Each chunk is saved at once, so topics that were partly received persist
                    // even if the sync later fails or times out.
                    topicSyncMac?.let { mac ->
                        DeviceDataManager().updateDeviceMqttSettings(
                            mac,
                            topicAccumulator.subscribeTopic,
                            topicAccumulator.publishTopic
                        )
                        if (topicAccumulator.hasBothTopics()) {
                            finishTopicSync(Result.success(Unit))
                        }
                    }
                }
            }

            override fun onDataWrite(data: String) = Unit
        })
        gattHelper = helper
        helper.connectDevice(bluetoothDevice)
    }

    private fun finishTopicSync(result: Result<Unit>) {
        // The flag makes this a no-op on later calls. Clearing it before disconnect also makes the
        // disconnected callback that follows return early.
        if (!topicSyncActive) return
        topicSyncActive = false
        topicSyncJob?.cancel()
        topicSyncJob = null
        topicSyncMac = null
        val completion = topicSyncCompletion
        topicSyncCompletion = null
        runCatching { gattHelper?.disconnect() }
        gattHelper = null
        // The device lists are refreshed before the completion runs, so the screen sees the MQTT
        // settings that were just saved.
        refreshLocalDevices()
        completion?.invoke(result)
    }

    private fun claimDevice(
        baseUrl: String,
        token: String,
        device: AdrLocalDevice,
        completion: (Result<String>) -> Unit
    ) {
        // A second claim request while one is running returns without ever calling its completion.
        if (claimActive) return
        if (topicSyncActive) {
            completion(Result.failure(IllegalStateException("Another Bluetooth operation is in progress")))
            return
        }
        claimActive = true
        claimCompletion = completion
        background<AdrClaim>(
            completion = { result ->
                result.onSuccess { claim ->
                    if (!claimActive) return@onSuccess
                    // An already-confirmed claim needs no Bluetooth step and completes with the
                    // claim's deviceUuid.
                    if (claim.state == "confirmed") {
                        finishClaim(Result.success(claim.deviceUuid))
                        return@onSuccess
                    }
                    val claimId = claim.id
                    val confirmation = claim.bleConfirmation
                    // Both values are required: claimId is used for polling and the confirmation
                    // string is written over Bluetooth.
                    if (claimId == null || confirmation == null) {
                        finishClaim(
                            Result.failure(
                                IllegalStateException("Cloud returned an incomplete claim response")
                            )
                        )
                        return@onSuccess
                    }
                    pendingClaimId = claimId
                    pendingDeviceUuid = claim.deviceUuid
                    pendingBleConfirmation = confirmation
                    pendingBaseUrl = baseUrl
                    pendingToken = token
                    connectForClaim(device)
                }
                result.exceptionOrNull()?.let { finishClaim(Result.failure(it)) }
            },
            work = { api.requestClaim(baseUrl, token, device) }
        )
    }

    private fun connectForClaim(device: AdrLocalDevice) {
        // These are the same checks as in topic sync, but failures go through finishClaim so that
        // claimActive and the pending fields are reset.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S &&
            ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT)
            != PackageManager.PERMISSION_GRANTED
        ) {
            finishClaim(Result.failure(SecurityException("Bluetooth permission is required")))
            return
        }
        val adapter = BluetoothAdapter.getDefaultAdapter() ?: run {
            finishClaim(Result.failure(IllegalStateException("Bluetooth is off")))
            return
        }
        if (!adapter.isEnabled) {
            finishClaim(Result.failure(IllegalStateException("Bluetooth is off")))
            return
        }
        val bluetoothDevice = runCatching { adapter.getRemoteDevice(device.bluetoothAddress) }
            .getOrElse {
                finishClaim(Result.failure(IllegalStateException("Saved Bluetooth device is unavailable")))
                return
            }
        val helper = GATTHelper(this)
        helper.setCallback(object : GATTHelper.Callback {
            override fun connected() {
                runOnUiThread {
                    // The confirmation is written on connect and polling starts right after. It
                    // stops if the claim ended while the connection was being set up.
                    val confirmation = pendingBleConfirmation
                    if (!claimActive || confirmation == null) return@runOnUiThread
                    helper.setData(confirmation)
                    pollClaim()
                }
            }

            override fun disconnected() {
                runOnUiThread {
                    // finishClaim clears claimActive before it disconnects, so the disconnect that
                    // finishClaim itself causes does not report a second failure.
                    if (claimActive) {
                        finishClaim(
                            Result.failure(
                                IllegalStateException("Bluetooth disconnected before claim confirmation")
                            )
                        )
                    }
                }
            }

            override fun onDataChange(data: String) = Unit
            override fun onDataWrite(data: String) = Unit
        })
        gattHelper = helper
        helper.connectDevice(bluetoothDevice)
    }

    private fun pollClaim() {
        // Returns without doing anything when the pending fields are already cleared, for example
        // after the claim has finished.
        val baseUrl = pendingBaseUrl ?: return
        val token = pendingToken ?: return
        val claimId = pendingClaimId ?: return
        // Checks the claim state every 2 seconds, at most 45 times.
        claimPollJob = lifecycleScope.launch {
            // Makes 45 rounds of 2 seconds, so about 90 seconds plus request time before the
            // timeout failure below.
            repeat(45) {
                delay(2_000)
                // The request runs on IO and the loop resumes on the main dispatcher, where
                // finishClaim is safe to call.
                val state = withContext(Dispatchers.IO) {
                    runCatching { api.claimState(baseUrl, token, claimId) }
                }.getOrElse {
                    finishClaim(Result.failure(it))
                    return@launch
                }
                // Any state not listed here keeps the loop polling.
                when (state) {
                    "confirmed" -> {
                        // Falls back to claimId when the cloud response had no deviceUuid.
                        finishClaim(Result.success(pendingDeviceUuid ?: claimId))
                        return@launch
                    }
                    "failed", "expired", "superseded" -> {
                        finishClaim(
                            Result.failure(IllegalStateException("Device claim ended with state: $state"))
                        )
                        return@launch
                    }
                }
            }
            finishClaim(Result.failure(IllegalStateException("Timed out waiting for Device confirmation")))
        }
    }

    private fun finishClaim(result: Result<String>) {
        // Uses the same pattern as finishTopicSync: the flag is cleared first and the completion
        // is taken out before it is called, so it runs exactly once.
        if (!claimActive) return
        claimActive = false
        val completion = claimCompletion
        claimCompletion = null
        stopClaimConnection()
        completion?.invoke(result)
    }

    private fun stopClaimConnection() {
        pendingBleConfirmation = null
        pendingClaimId = null
        pendingDeviceUuid = null
        pendingBaseUrl = null
        pendingToken = null
        claimPollJob?.cancel()
        claimPollJob = null
        // The disconnect is wrapped in runCatching so that an exception from the helper cannot
        // stop it from being set to null.
        runCatching { gattHelper?.disconnect() }
        gattHelper = null
    }

    /**
     * runCatching turns any exception from work into a failed Result. The completion runs on
     * lifecycleScope, so it is skipped once the activity is destroyed.
     */
    private fun <T> background(completion: (Result<T>) -> Unit, work: () -> T) {
        lifecycleScope.launch {
            val result = withContext(Dispatchers.IO) { runCatching(work) }
            completion(result)
        }
    }
}
