/*
 * Drives a simulated TRIAC lamp through device info and the screens it opens, under Robolectric
 * with native graphics. setUp grants the Bluetooth and location permissions, turns location and
 * the adapter on, and powers the lamp on the simulated radio. openDeviceInfo scans and starts the
 * control screen, then waits until the saved device carries an IR ID and a triac value. It then
 * follows the "More" button into DeviceInfoActivity. Each test starts the activity that a button's
 * recorded intent names, acts on it, and waits for the lamp's recorded state to change. Every
 * activity goes through start, so tearDown can destroy them newest first, and waitFor alternates
 * looper idling, Compose idling and short sleeps.
 */
package kevin.le.smartlamp.view.activity

import android.Manifest
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.os.Looper
import android.provider.Settings
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.PointF
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.recyclerview.widget.RecyclerView
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import kevin.le.smartlamp.R
import kevin.le.smartlamp.Start
import kevin.le.smartlamp.model.Device
import kevin.le.smartlamp.model.PreferencesManager
import kevin.le.smartlamp.model.SupportDevice
import kevin.le.smartlamp.model.ble.ScanManager
import kevin.le.smartlamp.view.fragment.ControlByIntent
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import org.robolectric.util.ReflectionHelpers
import java.time.Duration
import java.util.concurrent.TimeUnit
import standin.BleRadio
import standin.SimulatedDevice

/** Device info and the screens it leads to: Wi-Fi, rename, HomeKit, system settings. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Start.LocalApp::class, qualifiers = "w411dp-h869dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class DeviceInfoActivityTest {
    /**
     * The rule is empty because Robolectric builds the activities; the rule only finds and drives
     * the Compose content those activities set.
     */
    @get:Rule
    val compose = createEmptyComposeRule()
    /**
     * The tests expect the device name "0801" to be shown, and they use lamp.mac as the key of the
     * saved device.
     */
    private val lamp = SimulatedDevice.of(SupportDevice.TRIAC_DEBUG, "AA:BB:CC:00:08:01", "0801")

    @Before
    fun setUp() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
        // Location on and the adapter enabled, together with the permissions, so the scan in
        // openDeviceInfo can run.
        Settings.Secure.putInt(app.contentResolver, Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_HIGH_ACCURACY)
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        // Makes the lamp reachable on the simulated radio before any scan starts.
        BleRadio.powerOn(lamp)
    }

    @After
    fun tearDown() {
        // Closed and settled, so no screen keeps a connection, and no state change is left for
        // Compose to apply, into the next test (it would never get idle there).
        screens.reversed().forEach { close(it.get()) }
        BleRadio.reset()
        // Runs main-looper tasks due within the next second, so delayed posts from the closed
        // screens do not spill into the next test.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        compose.waitForIdle()
    }

    /**
     * Holds the controllers in start order; close looks them up by identity, and tearDown walks
     * them in reverse.
     */
    private val screens = mutableListOf<ActivityController<out Activity>>()

    /**
     * setup() takes the activity through create, start, resume and visible before its controller
     * is recorded.
     */
    private fun <T : Activity> start(type: Class<T>, intent: Intent?): T =
        Robolectric.buildActivity(type, intent).setup().also { screens += it }.get()

    private fun close(activity: Activity) {
        // first throws if the activity was not started through start.
        val screen = screens.first { it.get() === activity }
        // For example, a HomeKit screen closed inside its test's loop is passed here again by
        // tearDown, and this check skips it.
        if (!activity.isDestroyed) screen.pause().stop().destroy()
    }

    /** The stand-in's control screen, connected; its "more" button opens device info. */
    private fun openDeviceInfo(): DeviceInfoActivity {
        ScanManager.getInstance().startScan(null, "")
        // Runs what the scan posted to the main looper before the control screen is built.
        ShadowLooper.idleMainLooper()
        val device = Device(lamp.name, lamp.supportDevice, lamp.mac).apply { isNear = true }
        val control = Intent(RuntimeEnvironment.getApplication(), ComposeActivity::class.java).putExtra("Device", device)
        val controlScreen = start(ComposeActivity::class.java, control)
        // The device counts as connected once its saved entry has a non-zero IR ID and a triac
        // value; the first test then expects IR ID 1 and 50% on device info.
        waitFor {
            val saved = PreferencesManager.initial(controlScreen).read().connectedDevices[lamp.mac]
            saved != null && saved.irID != 0 && saved.triac != null
        }
        // The "More" button lives in Compose content; Robolectric only records the intent its
        // click starts, and start then builds that activity.
        compose.onNodeWithContentDescription("More").performClick()
        return start(DeviceInfoActivity::class.java, shadowOf(controlScreen).nextStartedActivity)
    }

    /**
     * Waits for the command, then plays the radio's part when it makes the stand-in restart: the link
     * drops and the device advertises again, under its host name.
     */
    private fun restartAfter(command: String) {
        // Returns once the lamp has received the command; callers then check the lamp's new
        // settings and the move home.
        waitFor { lamp.received.contains(command) }
    }

    private fun opened(from: Activity, button: Int): Intent {
        // Robolectric does not launch the next activity on a click, so the recorded intent is
        // returned for the caller to pass to start.
        from.findViewById<View>(button).performClick()
        return shadowOf(from).nextStartedActivity
    }

    private fun wentHome(activity: Activity) {
        // The screen must finish itself, and its last started intent must name MainActivity; no
        // MainActivity is built here.
        waitFor { activity.isFinishing }
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun deviceInfoShowsTheStandInAndChangesItsIrIdAndTriacLimitThenForgetsIt() {
        // Set before openDeviceInfo so the first read already reports a joined network.
        lamp.ssid = "Home-2.4G"
        lamp.wifiJoined = true
        val info = openDeviceInfo()
        waitFor { text(info, R.id.irid) == "1" && text(info, R.id.ssid) == "Home-2.4G" }
        assertEquals("0801", text(info, R.id.deviceName))
        assertEquals("50%", text(info, R.id.triac))
        show(info, "device_info")

        info.findViewById<View>(R.id.updateIrIDButton).performClick()
        // The second option in the IR ID sheet; the lamp then stores 0x11 and the screen shows 2.
        sheet(info, "UpdateIrIDBottomSheetDialog").findViewById<View>(R.id.linearLayout_dialog_update_irid_second).performClick()
        waitFor { lamp.irId == 0x11 }
        assertEquals("2", text(info, R.id.irid))

        info.findViewById<View>(R.id.updateTriacButton).performClick()
        // The bar starts at 50, matching the 50% shown, and the drag ends at 25; the lamp then
        // records "A4" and the screen shows 25%.
        drag(sheet(info, "UpdateTriacDialog").findViewById(R.id.seekBar_triac), 50, 25)
        waitFor { lamp.triacLimit == "A4" }
        assertEquals("25%", text(info, R.id.triac))

        info.findViewById<View>(R.id.forgetButton).performClick()
        sheet(info, "ForgetDeviceBottomSheetDialog").findViewById<View>(R.id.button_dialog_forget_device_confirm).performClick()
        // Checked with no wait, so forgetting removes the saved entry during the click, before the
        // screen finishes.
        assertNull(PreferencesManager.initial(info).read().connectedDevices[lamp.mac])
        waitFor { info.isFinishing }
    }

    @Test
    fun wifiSendsTheSsidAndPasswordToTheStandInAndGoesHome() {
        val info = openDeviceInfo()
        val wifi = start(WifiActivity::class.java, opened(info, R.id.wifiButton))
        wifi.findViewById<EditText>(R.id.ssid).setText("Home-5G")
        wifi.findViewById<EditText>(R.id.password).setText("correct horse")
        show(wifi, "wifi")
        // The lamp must then receive restart-s, after which the SSID and password it stored are
        // checked.
        wifi.findViewById<View>(R.id.saveButton).performClick()
        restartAfter("restart-s")
        assertEquals("Home-5G", lamp.ssid)
        assertEquals("correct horse", lamp.password)
        wentHome(wifi)
    }

    @Test
    fun renameSendsTheNameToTheStandInAndTheHomeListShowsIt() {
        val info = openDeviceInfo()
        val rename = start(RenameActivity::class.java, opened(info, R.id.renameButton))
        assertEquals("0801", rename.findViewById<EditText>(R.id.newNameEditText).text.toString())
        rename.findViewById<EditText>(R.id.newNameEditText).setText("Kitchen")
        show(rename, "rename")
        // A quick second tap finds the sheet already open.
        repeat(2) { rename.findViewById<View>(R.id.saveButton).performClick() }
        sheet(rename, "RenameDeviceBottomSheetDialog").findViewById<View>(R.id.button_dialog_rename_device_confirm).performClick()
        restartAfter("restart-s")
        assertEquals("Kitchen", lamp.hostName)
        wentHome(rename)

        // Home scans again, once the scan that found the stand-in has timed out, and finds it under
        // the name it now advertises.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11))
        // A null intent starts the home screen as a plain launch.
        val home = start(MainActivity::class.java, null)
        val list = home.findViewById<RecyclerView>(R.id.recyclerView_device)
        waitFor {
            // RecyclerView creates its rows only during layout, so each round measures and lays
            // out the list at 1080 by 2000 before reading row 0.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 1080, 2000)
            // The wait ends when row 0's Bluetooth image was created from ic_bluetooth, and that
            // row's name is then checked.
            shadowOf(list.getChildAt(0).findViewById<ImageView>(R.id.bluetoothImageView).drawable).createdFromResId == R.drawable.ic_bluetooth
        }
        assertEquals("Kitchen", list.getChildAt(0).findViewById<TextView>(R.id.textView_device_list_item_name).text.toString())
    }

    @Test
    fun homeKitShowsTheStandInsCodesAndQrAndEachActionReachesIt() {
        lamp.ssid = "Home-2.4G"
        val info = openDeviceInfo()
        val homeKitIntent = opened(info, R.id.homeKitButton)
        // Each triple holds the action button's text, the confirm button's text and the command
        // the lamp must receive. The order matters because each round reads the fabric count the
        // round before left.
        val actions = listOf(
            Triple("Remove Fabrics", "Remove", "removeFabrics"),
            Triple("Enter Pair Setup Mode", "Enter", "enterpairMode"),
            Triple("Reset HomeKit", "Reset", "wifi-rst"))
        for ((index, action) in actions.withIndex()) {
            val (button, confirm, command) = action
            // Each round builds a fresh HomeKit screen from the same intent, because the previous
            // screen went home and was closed.
            val homeKit = start(HomeKitActivity::class.java, homeKitIntent)
            // The answer of the action before: removing the fabrics left none.
            val fabrics = if (index == 0) 1 else 0
            waitUntilShown("Fabrics Number: $fabrics")
            if (index == 0) {
                compose.onNodeWithText("202-020-21").assertExists()
                compose.onNodeWithText("20054912334").assertExists()
                show(homeKit, "homekit")
                // The QR is decoded from the drawn screen and must equal the lamp's setup payload.
                assertEquals(lamp.setupPayload(), decodeQr(homeKit))
            }
            compose.onNodeWithText(button).performClick()
            compose.onNodeWithText(confirm).performClick()
            restartAfter(command)
            wentHome(homeKit)
            // Destroyed before the next round; tearDown's close later skips it.
            close(homeKit)
        }
        // The factory reset forgot the Wi-Fi.
        assertEquals("", lamp.ssid)
    }

    @Test
    fun systemSettingsSendsTheTimeZoneAndSavesAPrivateKeyButNotAMalformedOne() {
        val info = openDeviceInfo()
        val settings = start(SystemSettingsActivity::class.java, opened(info, R.id.systemSettingsButton))
        // The screen counts as loaded once the lamp's version is shown.
        waitUntilShown(lamp.version)
        compose.onNodeWithText(lamp.wifiStaMac).assertExists()
        compose.onNodeWithText("Asia/Taipei (CST-8)").assertExists()
        compose.onNodeWithText("Time zone").performClick()
        waitUntilShown("Asia/Bangkok (ICT-7)")
        showDialog("system_settings_time_zones")
        compose.onNodeWithText("Asia/Bangkok (ICT-7)").performClick()
        // The lamp records the chosen zone as index 8, and the screen must then show Bangkok as
        // the current zone.
        waitFor { lamp.timeZoneIndex == 8 }
        waitUntilShown("Asia/Bangkok (ICT-7)")

        // The private key field is the only node with a set-text action. "beef" is read as hex, so
        // the lamp stores 0xBEEF.
        compose.onNode(hasSetTextAction()).performTextReplacement("beef")
        compose.onNodeWithText("Save").performClick()
        waitUntilShown("The private key has been saved.")
        assertEquals(0xBEEF, lamp.privateKey)
        show(settings, "system_settings")
        showDialog("system_settings_key_saved")
        compose.onNodeWithText("OK").performClick()

        // "12" brings up the hex error string, and the lamp still holds 0xBEEF afterwards.
        compose.onNode(hasSetTextAction()).performTextReplacement("12")
        compose.onNodeWithText("Save").performClick()
        waitUntilShown(RuntimeEnvironment.getApplication().getString(R.string.private_key_hex_error))
        assertEquals(0xBEEF, lamp.privateKey)
    }

    /** Waits while the radio, the app's coroutines and Compose's frames run. */
    private fun waitFor(condition: () -> Boolean) {
        // Allows up to 500 rounds of about 20 ms of sleep each, plus idle time. The sleep lets the
        // radio's and coroutines' threads run, and the final assertTrue rechecks the condition so
        // a timeout fails the test.
        for (i in 0 until 500) {
            if (condition()) return
            ShadowLooper.idleMainLooper()
            compose.waitForIdle()
            Thread.sleep(20)
        }
        assertTrue(condition())
    }

    /** Drags the seek bar as a finger does from one progress to another (ControlByIntent.drag). */
    private fun drag(bar: SeekBar, from: Int, to: Int) {
        // Maps a progress to an x on the padded track. For example, with paddingLeft 10, width
        // 220, paddingRight 10 and max 100, progress 50 gives 10 + 200 * 50 / 100 = 110.
        fun x(progress: Float) = bar.paddingLeft + (bar.width - bar.paddingLeft - bar.paddingRight) * progress / bar.max
        // share goes from 0 to 1 along the gesture, so the point moves from progress from to
        // progress to at half the bar's height.
        ControlByIntent.drag(bar) { share -> PointF(x(from + (to - from) * share), bar.height / 2f) }
    }

    private fun waitUntilShown(text: String) {
        // fetchSemanticsNodes returns an empty list when nothing matches instead of failing, so
        // waitFor can retry.
        waitFor { compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }
    }

    companion object {
        /** Start.show: writes target/<name>.png and prints the texts on screen. */
        fun show(activity: Activity, name: String) {
            // Start.show is not public, so it is fetched by reflection and made accessible; the
            // null receiver means it is static.
            val show = Start::class.java.getDeclaredMethod("show", Activity::class.java, String::class.java)
            show.isAccessible = true
            show.invoke(null, activity, name)
        }

        /** Writes target/<name>.png of the window on top, a dialog. */
        fun showDialog(name: String) {
            // mViews in WindowManagerGlobal lists the window roots in the order they were added,
            // so last() is the dialog above the activity.
            val windows = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null)
            val root = ReflectionHelpers.getField<List<View>>(windows, "mViews").last()
            val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            // The target directory must already exist; an earlier file with the same name is
            // overwritten.
            java.io.FileOutputStream(java.io.File("target", "$name.png")).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }

        /** Decodes the QR code drawn on the activity's screen. */
        private fun decodeQr(activity: Activity): String {
            val root = activity.window.decorView
            val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            val pixels = IntArray(bitmap.width * bitmap.height)
            // getPixels fills ARGB ints row by row with a stride of the bitmap width, which is the
            // layout RGBLuminanceSource takes.
            bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
            val source = RGBLuminanceSource(bitmap.width, bitmap.height, pixels)
            // decode throws if no QR code is found in the picture, which fails the test.
            return QRCodeReader().decode(BinaryBitmap(HybridBinarizer(source))).text
        }

        private fun text(activity: Activity, id: Int) = activity.findViewById<TextView>(id).text.toString()

        private fun sheet(activity: FragmentActivity, tag: String): android.app.Dialog {
            // Idling first lets the show transaction commit, so the tag is found; the cast fails
            // if no dialog fragment has the tag.
            ShadowLooper.idleMainLooper()
            return (activity.supportFragmentManager.findFragmentByTag(tag) as DialogFragment).requireDialog()
        }
    }
}
