/*
 * Robolectric tests that open MainActivity the way the launcher does and check the device count
 * text, the type filter chips, forgetting a device, the add button without permissions, and that a
 * destroyed screen ignores scan results. Each test that needs saved devices writes them through
 * PreferencesManager before launching, so the activity finds them when it is created. The launch
 * helper grants or withholds the Bluetooth and location permissions, drives the activity to
 * resumed and idles the main looper, so work the activity posted has run before any assertion.
 */
package kevin.le.smartlamp.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Map;

import kevin.le.smartlamp.R;
import kevin.le.smartlamp.Start;
import kevin.le.smartlamp.model.Device;
import kevin.le.smartlamp.model.Preferences;
import kevin.le.smartlamp.model.PreferencesManager;
import kevin.le.smartlamp.model.SupportDevice;
import kevin.le.smartlamp.model.ble.ScanManager;

/** The home screen as the launcher opens it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Start.LocalApp.class)
public class MainActivityTest {
    /**
     * These two addresses are the keys of the saved device map, so putting either one again
     * replaces its entry rather than adding a third.
     */
    private static final String LAMP_MAC = "AA:BB:CC:DD:EE:01";
    private static final String PLUG_MAC = "AA:BB:CC:DD:EE:02";

    /**
     * With false, no permission is granted here, so the screen sees the permissions the fresh test
     * application starts with.
     */
    private MainActivity launch(boolean grantPermissions) {
        if (grantPermissions) {
            // Permissions are granted before the activity is built, so its creation and resume
            // already see them.
            Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                    Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH_SCAN,
                    Manifest.permission.BLUETOOTH_CONNECT);
        }
        // setup() runs create, start, resume and visible in order.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs callbacks posted during setup, such as list updates, before the caller reads any
        // view.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /**
     * Reads the stored preferences, adds the lamp and the plug to its connected device map, and
     * writes the whole object back.
     */
    private void saveTwoDevices() {
        PreferencesManager manager = PreferencesManager.initial(RuntimeEnvironment.getApplication());
        Preferences preferences = manager.read();
        Map<String, Device> devices = preferences.getConnectedDevices();
        devices.put(LAMP_MAC, new Device("WISE-LAMP-0001", SupportDevice.Companion.getGROUP_DEBUG(), LAMP_MAC));
        devices.put(PLUG_MAC, new Device("WISE-PLUG-0002", SupportDevice.Companion.getPLUG(), PLUG_MAC));
        manager.save(preferences);
    }

    /**
     * Returns the label as shown, e.g. "2 devices" after two devices are saved.
     */
    private static String count(MainActivity activity) {
        return ((TextView) activity.findViewById(R.id.textView_device_count)).getText().toString();
    }

    /**
     * Returns the first chip whose text equals label, or null when none does; each child is cast
     * to Chip, so the group is expected to hold only chips.
     */
    private static Chip chip(MainActivity activity, String label) {
        ChipGroup group = activity.findViewById(R.id.chipGroup_device_type_filter);
        for (int i = 0; i < group.getChildCount(); i++) {
            Chip chip = (Chip) group.getChildAt(i);
            if (chip.getText().toString().equals(label)) return chip;
        }
        return null;
    }

    @Test
    public void startsWithNoDevicesAndAFilterChipPerType() {
        MainActivity activity = launch(true);
        assertEquals("0 devices", count(activity));
        ChipGroup group = activity.findViewById(R.id.chipGroup_device_type_filter);
        // Twelve chips are expected, and "All" starts checked; adding or removing a supported type
        // changes this count.
        assertEquals(12, group.getChildCount());
        assertTrue(chip(activity, "All").isChecked());
        assertNotNull(chip(activity, activity.getString(R.string.support_device_smart_plug)));
    }

    @Test
    public void listsSavedDevicesAndFiltersThemByType() {
        saveTwoDevices();
        MainActivity activity = launch(true);
        RecyclerView list = activity.findViewById(R.id.recyclerView_device);
        // Both saved devices are listed because neither filter nor scan has run yet.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("2 devices", count(activity));

        // The plug chip leaves only the plug, so one item remains; the label does not switch to
        // the singular.
        chip(activity, activity.getString(R.string.support_device_smart_plug)).performClick();
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("1 devices", count(activity));

        chip(activity, "All").performClick();
        assertEquals("2 devices", count(activity));
    }

    @Test
    public void forgettingADeviceRemovesItFromStorageAndList() {
        saveTwoDevices();
        MainActivity activity = launch(true);
        RecyclerView list = activity.findViewById(R.id.recyclerView_device);
        // Measuring and laying out the list makes it bind rows; before that,
        // findViewHolderForAdapterPosition(0) returns null.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1200);
        list.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.imageButton_device_list_item_info).performClick();
        // Idling commits the fragment transaction, so the sheet can be found by its tag.
        ShadowLooper.idleMainLooper();
        DialogFragment sheet = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("ForgetDeviceBottomSheetDialog");
        sheet.getDialog().findViewById(R.id.button_dialog_forget_device_confirm).performClick();
        ShadowLooper.idleMainLooper();

        // Reads storage afresh, so the check covers what was saved and not only what the list
        // shows.
        Map<String, Device> saved = PreferencesManager.initial(activity).read().getConnectedDevices();
        assertEquals(1, saved.size());
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("1 devices", count(activity));
    }

    @Test
    public void addButtonWithoutLocationPermissionShowsTheDialogInstead() {
        MainActivity activity = launch(false);
        // Clears dialogs recorded by earlier work, so getLatestDialog returns the one this click
        // opened.
        ShadowDialog.reset();
        activity.findViewById(R.id.imageButton_add_new_device).performClick();
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // No activity was started and the screen stays open, so the dialog is the only result of
        // the click.
        assertNull(Shadows.shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aClosedHomeScreenNoLongerFollowsTheScan() {
        saveTwoDevices();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        // The controller is kept so the test can later take this screen through pause, stop and
        // destroy.
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        // A one-element array serves as a counter the anonymous observer can change, since
        // captured locals must be effectively final.
        int[] changes = {0};
        ((RecyclerView) screen.get().findViewById(R.id.recyclerView_device)).getAdapter()
                .registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                    @Override
                    public void onItemRangeChanged(int positionStart, int itemCount) {
                        changes[0]++;
                    }
                });
        // The screen is fully destroyed before the scan reports a device.
        screen.pause().stop().destroy();
        // The scan manager is a shared instance, so a screen still registered with it would change
        // the lamp's row here.
        ScanManager.getInstance().notifyUpdateResult(new Device("WISE-LAMP-0001", SupportDevice.Companion.getGROUP_DEBUG(), LAMP_MAC));
        ShadowLooper.idleMainLooper();
        // Zero range changes means the destroyed screen's adapter received no update from the
        // scan.
        assertEquals(0, changes[0]);
    }
}
