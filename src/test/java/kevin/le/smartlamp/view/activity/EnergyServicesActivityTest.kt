/*
 * Tests EnergyServicesActivity against an in-process ADR server and, for device sync, a simulated
 * lamp on the simulated radio. setUp grants the Bluetooth, location and notification permissions,
 * enables the adapter, and points base_url in the adr_service preferences at the server. A test
 * either signs in through the screen or stores a token with signIn before the activity opens.
 * until then advances the main looper in 100 ms steps, and shown searches Compose text by
 * substring. Screenshots of each state go to target.
 */
package kevin.le.smartlamp.view.activity

import android.Manifest
import android.app.Activity
import android.app.NotificationManager
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.provider.Settings
import android.view.View
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import com.google.firebase.messaging.FirebaseMessaging
import java.io.File
import java.time.Duration
import kevin.le.smartlamp.Start
import kevin.le.smartlamp.adr.AdrApiClient
import kevin.le.smartlamp.model.Device
import kevin.le.smartlamp.model.PreferencesManager
import kevin.le.smartlamp.model.SupportDevice
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import standin.AdrServer
import standin.BleRadio
import standin.SimulatedDevice

/** Energy services, started by intent against the stand-in server and device. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Start.LocalApp::class, qualifiers = "w400dp-h1000dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class EnergyServicesActivityTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    private val app = RuntimeEnvironment.getApplication()
    /**
     * The dashboard greets the account named here once signed in, and PHONE is the number the
     * server texts codes to.
     */
    private val server = AdrServer("Kevin Le", PHONE)
    /**
     * The activity keeps base_url and access_token in these preferences; the sign-out test reads
     * the token back from them.
     */
    private val preferences = app.getSharedPreferences("adr_service", Context.MODE_PRIVATE)
    private val lamp = SimulatedDevice(SupportDevice.GROUP_DEBUG, "AA:BB:CC:00:00:11", "LAMP0011")

    @Before
    fun setUp() {
        shadowOf(app).grantPermissions(
            Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.POST_NOTIFICATIONS
        )
        Settings.Secure.putInt(app.contentResolver, Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_HIGH_ACCURACY)
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        // apply updates the in-memory preferences at once, so the activity built later in the same
        // test sees the URL.
        preferences.edit().putString("base_url", server.baseUrl).apply()
    }

    @After
    fun tearDown() {
        BleRadio.reset()
        server.close()
    }

    @Test
    fun theTextedCodeSignsInAndTheDashboardShowsTheServersStateWithTheEventFocused() {
        val heater = server.link("Water heater", "PL-001-000", "AA:BB:CC:00:00:21")
        server.enroll("en-1", "07-1234-5678", "peak-saver", "active", heater.id)
        // The heater gets two events; ev-2 is the one passed in the intent, and the dashboard
        // marks it with ▶.
        server.event("ev-1", "summer-peak", "07-01 14:00", "07-01 16:00", "completed", "curtailed", "saved 0.8 kWh", heater.id)
        server.event("ev-2", "evening-peak", "07-02 18:00", "07-02 20:00", "scheduled", "pending", "ready", heater.id)
        val activity = open(Intent().putExtra(EnergyServicesActivity.EXTRA_ADR_EVENT_ID, "ev-2"))
        // The notification channel must exist as soon as the activity opens, before any sign-in.
        assertNotNull(app.getSystemService(NotificationManager::class.java)!!.getNotificationChannel("adr_events"))

        compose.onNodeWithText("Phone number").performTextInput(PHONE)
        compose.onNodeWithText("Send code").performClick()
        until { shown("Code sent") }
        val code = server.codeTextedTo(PHONE)
        // Picks a code sure to differ from the texted one: 111111 if that code is 000000,
        // otherwise 000000.
        compose.onNodeWithText("Code").performTextInput(if (code == "000000") "111111" else "000000")
        compose.onNodeWithText("Sign in").performClick()
        until { shown("Error: Wrong code") }
        screenshot(activity, "adr-wrong-code")

        // Cleared first, because performTextInput adds to the text already in the field.
        compose.onNodeWithText("Code").performTextClearance()
        compose.onNodeWithText("Code").performTextInput(code)
        compose.onNodeWithText("Sign in").performClick()
        until { shown("Signed in as Kevin Le") }
        listOf("Water heater", "Account 07-1234-5678", "Solution peak-saver · active", "Devices: Water heater",
            "Plan summer-peak · completed", "• Water heater: curtailed (saved 0.8 kWh)", "▶ Plan evening-peak · scheduled")
            .forEach { assertTrue(it, shown(it)) }
        screenshot(activity, "adr-dashboard")
    }

    @Test
    fun aSavedDeviceIsSyncedOverBluetoothThenClaimedAndUnlinked() {
        val saved = PreferencesManager.initial(app)
        // Saved as a known device before the activity opens, so the screen lists it as not yet
        // synced.
        saved.save(saved.read().apply { connectedDevices[lamp.mac] = Device(lamp.name, lamp.supportDevice, lamp.mac) })
        BleRadio.powerOn(lamp)
        server.hears(lamp)
        signIn()
        val activity = open(Intent())
        until { shown("MQTT topics not synced yet") }
        screenshot(activity, "adr-needs-sync")

        compose.onNodeWithText("Sync").performClick()
        until { shown("Claim") }
        // Sync must have stored the lamp's subscribe and publish topics in its saved entry.
        val topics = PreferencesManager.initial(app).read().connectedDevices[lamp.mac]!!.mQTTSubscriptionSettings!!
        assertEquals(lamp.subscribeTopic, topics.subscribeTopic)
        assertEquals(lamp.publishTopic, topics.publishTopic)
        screenshot(activity, "adr-synced")

        compose.onNodeWithText("Claim").performClick()
        until { shown("Claimed as") && shown("Unlink") }
        // single() fails unless claiming made exactly one linked device on the server.
        val linked = server.devices.values.single()
        assertEquals(lamp.mac, linked.bluetoothAddress)
        assertTrue(shown("Claimed as ${linked.id}"))
        screenshot(activity, "adr-claimed")

        compose.onNodeWithText("Unlink").performClick()
        // shown matches substrings, so "Unlink" would also match "Unlinked"; the exact-text lookup
        // checks that the Unlink button itself is gone.
        until { shown("Unlinked") && compose.onAllNodesWithText("Unlink").fetchSemanticsNodes().isEmpty() }
        assertTrue(server.devices.isEmpty())
        screenshot(activity, "adr-unlinked")
    }

    @Test
    fun pushOnRegistersThePushTokenAndPushOffRemovesIt() {
        signIn()
        val activity = open(Intent())
        until { shown("Signed in as Kevin Le") }
        // onNode fails unless exactly one node is toggleable, so this is the push switch.
        compose.onNode(isToggleable()).performClick()
        until { shown("Notifications on") }
        // The server must hold exactly the Firebase token, and nothing else.
        assertEquals(setOf(FirebaseMessaging.getInstance().token.result), server.pushTokens)
        screenshot(activity, "adr-push-on")

        compose.onNode(isToggleable()).performClick()
        until { shown("Notifications off") }
        assertTrue(server.pushTokens.isEmpty())
    }

    @Test
    fun signOutEndsTheSessionAndReturnsToSignIn() {
        val token = signIn()
        val activity = open(Intent())
        until { shown("Signed in as Kevin Le") }
        compose.onNodeWithText("Sign out").performClick()
        until { shown("Signed out") }
        assertTrue(shown("Send code"))
        assertFalse(token in server.sessions)
        // Sign-out ends the server session and also deletes the stored token.
        assertNull(preferences.getString("access_token", null))
        screenshot(activity, "adr-signed-out")
    }

    /** A session from an earlier start: the code texted to the phone, traded for a token. */
    private fun signIn(): String {
        val api = AdrApiClient()
        // Runs the OTP exchange directly against the server and stores the token the activity
        // reads, so the screen opens signed in.
        val challenge = api.requestOtp(server.baseUrl, PHONE)
        return api.verifyOtp(server.baseUrl, challenge.id, server.codeTextedTo(PHONE)).also {
            preferences.edit().putString("access_token", it).apply()
        }
    }

    private fun open(intent: Intent): Activity =
        Robolectric.buildActivity(EnergyServicesActivity::class.java, intent.setClass(app, EnergyServicesActivity::class.java))
            .setup().get()

    private fun shown(text: String) =
        compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()

    /** Lets the server, the radio and the activity's timers run, in steps of 100 ms. */
    private fun until(condition: () -> Boolean) {
        // Allows up to 300 rounds. Each round moves the main looper's clock by 100 ms, which runs
        // timers that fall due, then sleeps 10 ms for other threads. That is about 30 s of looper
        // time before the final assertTrue fails.
        repeat(300) {
            if (condition()) return
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(10)
        }
        assertTrue(condition())
    }

    private fun screenshot(activity: Activity, name: String) {
        val root: View = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // The target directory must already exist; a file with the same name is overwritten.
        File("target", "$name.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    private companion object {
        const val PHONE = "+886912345678"
    }
}
