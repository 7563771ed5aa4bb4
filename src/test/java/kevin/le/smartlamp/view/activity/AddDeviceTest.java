/*
 * Drives the add-device flow through Robolectric activities against simulated Bluetooth LE
 * devices. The home screen's add button opens the device-type grid, a type tile opens a scan, and
 * a scanned row opens the control screen, which connects to the device and saves it in
 * preferences. Each screen is built from the exact intent the previous one started, read with
 * getNextStartedActivity. setUp grants scan and connect permissions, turns location and the
 * adapter on and powers on two devices; tearDown resets the radio before the next test powers on
 * its own. Further tests cover rescanning, the Bluetooth-off and location-off dialogs, and the
 * home list's near icon for a saved device.
 */
package kevin.le.smartlamp.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import kevin.le.smartlamp.R;
import kevin.le.smartlamp.Start;
import kevin.le.smartlamp.model.Device;
import kevin.le.smartlamp.model.PreferencesManager;
import kevin.le.smartlamp.model.SupportDevice;
import standin.BleRadio;
import standin.SimulatedDevice;

/** Adding a device over Bluetooth LE and seeing saved devices near. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Start.LocalApp.class)
public class AddDeviceTest {
    /**
     * The scanned row is found by this name's "LAMP0001" part, and preferences save the device
     * under this mac.
     */
    private final SimulatedDevice lamp = new SimulatedDevice(SupportDevice.Companion.getGROUP_DEBUG(), "AA:BB:CC:00:00:01", "LAMP0001");
    /**
     * A control-panel device that the debug-group scan also lists, which is why the first test
     * expects two rows.
     */
    private final SimulatedDevice panel = new SimulatedDevice(SupportDevice.Companion.getCONTROL_PANEL(), "AA:BB:CC:00:00:02", "0002");

    @Before
    public void setUp() {
        // Granted up front so no screen stops to ask for these runtime permissions before
        // scanning.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        // Location on, so the scan screen scans instead of showing its location-disabled dialog;
        // the third test turns it off to see that dialog.
        Settings.Secure.putInt(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
        // The adapter must report enabled, or the scan screen shows its Bluetooth-disabled dialog
        // instead of scanning.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        BleRadio.powerOn(lamp);
        BleRadio.powerOn(panel);
    }

    @After
    public void tearDown() {
        // Devices are powered on and moved in and out of range through static BleRadio calls, so
        // they are cleared here before the next test.
        BleRadio.reset();
    }

    /**
     * Checks up to 250 times, idling the main looper and sleeping 20 ms between checks, which
     * gives work on other threads about 5 s to post results back. It then idles once more and
     * asserts, so a condition that never holds fails the test rather than returning.
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Robolectric does not lay views out by itself, so a RecyclerView has no child rows until it
     * is measured. This gives the list an exact 1080 × 2000 px box so getChildAt finds the bound
     * rows, and returns the same list for chaining.
     */
    private static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 2000);
        return list;
    }

    /**
     * Skips the home screen and the grid: the target type goes straight into the "ScanTarget"
     * extra, and setup() takes the activity through create, start and resume.
     */
    private ScanActivity scanFor(SupportDevice target) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScanActivity.class).putExtra("ScanTarget", target);
        return Robolectric.buildActivity(ScanActivity.class, intent).setup().get();
    }

    @Test
    public void pickingTheScannedDeviceOpensItsControlScreenAndSavesIt() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.imageButton_add_new_device).performClick();
        // The intent the click started; building the next activity from it checks what the app
        // itself put in.
        Intent grid = shadowOf(main).getNextStartedActivity();
        assertEquals(SupportDevicesListActivity.class.getName(), grid.getComponent().getClassName());

        SupportDevicesListActivity types = Robolectric.buildActivity(SupportDevicesListActivity.class, grid).setup().get();
        RecyclerView typeList = laidOut(types.findViewById(R.id.recyclerView_support_devices));
        // All 11 types are listed; the loop then finds the debug group's tile by its label text,
        // not by position.
        assertEquals(11, typeList.getAdapter().getItemCount());
        View lampTile = null;
        for (int i = 0; i < typeList.getChildCount(); i++) {
            View item = typeList.getChildAt(i);
            TextView label = item.findViewById(R.id.textView_support_devices_item);
            if (label != null && label.getText().toString().equals(types.getString(R.string.support_device_debug_group))) {
                lampTile = item.findViewById(R.id.imageView_support_devices_item);
            }
        }
        // The click listener sits on the tile's image, so the image is clicked, not the row.
        lampTile.performClick();
        Intent scan = shadowOf(types).getNextStartedActivity();

        ScanActivity scanActivity = Robolectric.buildActivity(ScanActivity.class, scan).setup().get();
        // Scan results reach the list through the main looper, so it is idled before the rows are
        // counted.
        ShadowLooper.idleMainLooper();
        RecyclerView found = laidOut(scanActivity.findViewById(R.id.recyclerView_scan_device));
        // The lamps' keyword "SAMPO|WISE" matches every WISE name, the panel's too.
        assertEquals(2, found.getAdapter().getItemCount());
        View lampRow = null;
        for (int i = 0; i < found.getChildCount(); i++) {
            TextView name = found.getChildAt(i).findViewById(R.id.textView_scan_item);
            if (name.getText().toString().contains("LAMP0001")) lampRow = found.getChildAt(i);
        }
        lampRow.performClick();
        // Lets the row's click finish starting the control screen before its intent is read.
        ShadowLooper.idleMainLooper();
        Intent control = shadowOf(scanActivity).getNextStartedActivity();
        assertEquals(ComposeActivity.class.getName(), control.getComponent().getClassName());
        // The picked Device travels as a Serializable extra under "Device"; its mac must be the
        // lamp's.
        Device picked = (Device) control.getSerializableExtra("Device");
        assertEquals(lamp.mac, picked.mac);

        Robolectric.buildActivity(ComposeActivity.class, control).setup();
        // The connection starts only once ComposeActivity is created; the lamp records "connected"
        // in received when it happens.
        waitFor(() -> lamp.received.contains("connected"));
        Device saved = PreferencesManager.initial(main).read().getConnectedDevices().get(lamp.mac);
        assertNotNull(saved);
        // The MQTT settings are stored after the device itself, so this waits until the stored
        // publish topic equals the lamp's own.
        waitFor(() -> {
            Device stored = PreferencesManager.initial(main).read().getConnectedDevices().get(lamp.mac);
            return stored.mQTTSubscriptionSettings != null
                    && lamp.publishTopic.equals(stored.mQTTSubscriptionSettings.publishTopic);
        });
    }

    @Test
    public void rescanFindsADeviceThatCameIntoRangeUnderItsOwnKeywordOnly() throws Exception {
        // The panel is out of range when the scan starts, so the first scan finds nothing.
        BleRadio.setInRange(panel, false);
        ScanActivity scanActivity = scanFor(SupportDevice.Companion.getCONTROL_PANEL());
        RecyclerView found = scanActivity.findViewById(R.id.recyclerView_scan_device);
        assertEquals(0, found.getAdapter().getItemCount());
        // Runs every main-looper task due within the next 11 s before the panel comes into range
        // and the rescan button is tapped.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        BleRadio.setInRange(panel, true);
        scanActivity.findViewById(R.id.imageButton_rescan).performClick();
        ShadowLooper.idleMainLooper();
        // The lamp is in range all along, but "WISE-LAMP0001" doesn't match "WISE-Panel".
        assertEquals(1, found.getAdapter().getItemCount());
    }

    @Test
    public void bluetoothOffOrLocationOffShowTheirDialogsInsteadOfScanning() {
        // With the adapter off, creating the scan screen shows the dialog that has the Bluetooth
        // settings button.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        scanFor(SupportDevice.Companion.getGROUP_DEBUG());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.button_dialog_bluetooth_disabled_goto_setting));

        // Adapter on again but location off: the newest dialog is now the location one, and the
        // list stays empty.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        Settings.Secure.putInt(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_OFF);
        ScanActivity scanActivity = scanFor(SupportDevice.Companion.getGROUP_DEBUG());
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.button_dialog_location_disabled_goto_setting));
        assertEquals(0, ((RecyclerView) scanActivity.findViewById(R.id.recyclerView_scan_device)).getAdapter().getItemCount());
    }

    @Test
    public void savedDevicesInRangeShowNearAndATapSearchesAgainWhenNeither() throws Exception {
        // The device is saved before MainActivity starts, so the home list has exactly one row for
        // it, and it is out of range so that row starts without the near icon.
        PreferencesManager manager = PreferencesManager.initial(RuntimeEnvironment.getApplication());
        kevin.le.smartlamp.model.Preferences preferences = manager.read();
        preferences.getConnectedDevices().put(lamp.mac, new Device(lamp.name, lamp.supportDevice, lamp.mac));
        manager.save(preferences);
        BleRadio.setInRange(lamp, false);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = laidOut(main.findViewById(R.id.recyclerView_device));
        ImageView bluetooth = list.getChildAt(0).findViewById(R.id.bluetoothImageView);
        // getCreatedFromResId names the drawable resource the icon was set from, here the
        // Bluetooth-off one.
        assertEquals(R.drawable.ic_bluetooth_off, shadowOf(bluetooth.getDrawable()).getCreatedFromResId());

        // Neither near nor online: a tap starts a new search, which finds it now in range.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        BleRadio.setInRange(lamp, true);
        list.getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        // The row is rebound after the new search, so the list is laid out again before the icon
        // is read.
        laidOut(list);
        bluetooth = list.getChildAt(0).findViewById(R.id.bluetoothImageView);
        assertEquals(R.drawable.ic_bluetooth, shadowOf(bluetooth.getDrawable()).getCreatedFromResId());
        // The tap only searched: no control screen was started.
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }
}
