/*
 * Opens the human sensor and control panel screens as a user would. openFromHome saves the
 * simulated device, starts MainActivity, taps its row and builds ControlActivity from the intent
 * that tap started, then waits for the device's first messages and the saved last-connect date.
 * The sensor test times each tap just after one of the app's polls and drives the test,
 * recalibration, add-device and enable-switch controls, checking both the screen and the sensor's
 * fields. The panel test edits a block's colour, icon, brightness, temperature, AI and lights,
 * then checks the scene string the panel stores and the view model's status after the screen is
 * destroyed.
 */
package kevin.le.smartlamp.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static kevin.le.smartlamp.view.fragment.ControlByIntent.laidOut;
import static kevin.le.smartlamp.view.fragment.ControlByIntent.quiet;
import static kevin.le.smartlamp.view.fragment.ControlByIntent.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kevin.le.smartlamp.R;
import kevin.le.smartlamp.Start;
import kevin.le.smartlamp.model.Device;
import kevin.le.smartlamp.model.Preferences;
import kevin.le.smartlamp.model.PreferencesManager;
import kevin.le.smartlamp.model.SupportDevice;
import kevin.le.smartlamp.model.managers.device.DeviceStatus;
import kevin.le.smartlamp.model.mqtt.MQTTSubscriptionSettings;
import kevin.le.smartlamp.view.fragment.ControlByIntent;
import kevin.le.smartlamp.viewmodel.PanelViewModel;
import standin.BleRadio;
import standin.HumanSensorDevice;
import standin.PanelDevice;
import standin.SimulatedDevice;

/** The human sensor and control panel screens, opened from the home screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Start.LocalApp.class)
public class ControlActivityTest {
    /**
     * All three are powered on, so the sensor's add-device sheet can find the lamp and the panel
     * around it.
     */
    final HumanSensorDevice sensor = (HumanSensorDevice) SimulatedDevice.of(SupportDevice.Companion.getHUMAN_SENSOR(), "AA:BB:CC:00:00:11", "0011");
    final PanelDevice panel = (PanelDevice) SimulatedDevice.of(SupportDevice.Companion.getCONTROL_PANEL(), "AA:BB:CC:00:00:12", "0012");
    final SimulatedDevice lamp = SimulatedDevice.of(SupportDevice.Companion.getGROUP_DEBUG(), "AA:BB:CC:00:00:13", "0013");

    @Before
    public void setUp() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        Settings.Secure.putInt(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        for (SimulatedDevice device : List.of(sensor, panel, lamp)) {
            BleRadio.powerOn(device);
        }
    }

    @After
    public void tearDown() {
        BleRadio.reset();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Casts to ColorDrawable, which throws until a block has its colour; the panel test waits for
     * that first.
     */
    static int background(View view) {
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    /**
     * Dialog fragments are found by tag, and their decor view is laid out so lists inside have
     * bound rows.
     */
    static View dialogView(FragmentManager manager, String tag) {
        return laidOut(((DialogFragment) manager.findFragmentByTag(tag)).getDialog().getWindow().getDecorView());
    }

    /** In the open colour and icon picker: touches the wheel at (x, y), taps an icon, confirms. */
    static void pickColourAndIcon(FragmentManager manager, float x, float y, int iconPosition) {
        ShadowLooper.idleMainLooper();
        View picker = dialogView(manager, "ColorAndIconPickerBottomSheetDialog");
        View wheel = picker.findViewById(R.id.colorPicker);
        // A down and an up at the same instant and spot make a tap; x and y are fractions of the
        // wheel's size, so (1, 0.5) is its right edge at mid height.
        long now = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x * wheel.getWidth(), y * wheel.getHeight(), 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x * wheel.getWidth(), y * wheel.getHeight(), 0));
        RecyclerView icons = picker.findViewById(R.id.iconPicker);
        // Scrolled and laid out so the holder for iconPosition is bound;
        // findViewHolderForAdapterPosition gives null for an unbound position.
        icons.scrollToPosition(iconPosition);
        laidOut(picker);
        icons.findViewHolderForAdapterPosition(iconPosition).itemView.findViewById(R.id.icon).performClick();
        picker.findViewById(R.id.confirmButton).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Kept so the panel test can run the screen through pause, stop and destroy.
     */
    ActivityController<ControlActivity> controlScreen;

    /** Saves the device, lets the home screen's scan find it near and taps its row. */
    ControlActivity openFromHome(SimulatedDevice device) throws Exception {
        ControlByIntent.save(device);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        RecyclerView list = laidOut((RecyclerView) main.findViewById(R.id.recyclerView_device));
        // The only saved device is row 0; the click must start ControlActivity.
        list.getChildAt(0).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ControlActivity.class.getName(), intent.getComponent().getClassName());
        controlScreen = Robolectric.buildActivity(ControlActivity.class, intent).setup();
        ControlActivity control = controlScreen.get();
        waitFor(() -> device.received.containsAll(List.of("connected", "RTC-r")));
        // The message received right after "connected" must be the RTC-s one.
        assertTrue(device.received.get(1).startsWith("RTC-s "));
        // The connection is complete only when preferences hold a lastConnectDate for the device.
        waitFor(() -> PreferencesManager.initial(control).read().getConnectedDevices().get(device.mac).lastConnectDate != null);
        return control;
    }

    /** Returns as the sensor gets the app's next poll, without letting the app run meanwhile. */
    void afterAPoll() throws InterruptedException {
        // Counts the "device-r" entries in a copy of received, then sleeps in 5 ms steps without
        // idling the looper until the count grows.
        int polls = Collections.frequency(new ArrayList<>(sensor.received), "device-r");
        while (Collections.frequency(new ArrayList<>(sensor.received), "device-r") == polls) Thread.sleep(5);
    }

    @Test
    public void humanSensorCalibratesTestsAndControlsTheDevicesAroundIt() throws Exception {
        ControlActivity control = openFromHome(sensor);
        View root = control.getWindow().getDecorView();
        assertEquals(control.getString(R.string.support_device_human_sensor), text(root, R.id.textView_subtitle));
        // A freshly opened sensor shows no presence and full calibration.
        waitFor(() -> text(root, R.id.stateTextView).equals("None") && text(root, R.id.calibrationStatusTextView).equals("100%"));

        // Each tap falls just after a poll, within the send window that the poll opened.
        afterAPoll();
        root.findViewById(R.id.testOnButton).performClick();
        waitFor(() -> text(root, R.id.stateTextView).equals("Presence") && text(root, R.id.distanceTextView).equals("150 cm"));
        afterAPoll();
        root.findViewById(R.id.testOffButton).performClick();
        waitFor(() -> !sensor.testOn && text(root, R.id.stateTextView).equals("None"));
        afterAPoll();
        root.findViewById(R.id.recalibrationButton).performClick();
        // Recalibration shows 50% on its way back to 100%.
        waitFor(() -> text(root, R.id.calibrationStatusTextView).equals("50%"));
        waitFor(() -> text(root, R.id.calibrationStatusTextView).equals("100%"));

        // The add-device sheet scans for the devices around the sensor; picking one puts it under its control.
        quiet(sensor);
        root.findViewById(R.id.addDeviceButton).performClick();
        ShadowLooper.idleMainLooper();
        FragmentManager fragments = control.getSupportFragmentManager();
        // The sheet's list is filled by a scan; exactly two rows are expected, the lamp and the
        // panel.
        waitFor(() -> ((RecyclerView) dialogView(fragments, "HumanSensorAddDeviceBottomSheetFragment")
                .findViewById(R.id.aroundDevicesList)).getAdapter().getItemCount() == 2);
        RecyclerView around = dialogView(fragments, "HumanSensorAddDeviceBottomSheetFragment").findViewById(R.id.aroundDevicesList);
        assertEquals("WISE0013", text(around.getChildAt(0), R.id.textView));
        assertEquals("WISEPanel0012", text(around.getChildAt(1), R.id.textView));
        afterAPoll();
        around.getChildAt(0).performClick();
        RecyclerView controlled = root.findViewById(R.id.deviceList);
        // laidOut is called inside the condition so the list is laid out again before each child
        // count is read.
        waitFor(() -> laidOut(root) != null && controlled.getChildCount() == 1);
        assertEquals("WISE0013", text(controlled.getChildAt(0), R.id.textView));
        SwitchCompat enabled = controlled.getChildAt(0).findViewById(R.id.switchView);
        assertTrue(enabled.isChecked());

        // Switched off, then on again, each as a report of the old state is on its way: it rebinds
        // the row and sends nothing, and the sensor ends with the state last chosen.
        for (boolean on : new boolean[]{false, true}) {
            afterAPoll();
            ((SwitchCompat) controlled.getChildAt(0).findViewById(R.id.switchView)).performClick();
            // About 2.5 s (125 × 20 ms) of idling after the switch, letting the report already on
            // its way arrive before the check.
            for (int i = 0; i < 125; i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(20);
            }
            waitFor(() -> sensor.controlledEnabled.get(0) == on && laidOut(root) != null
                    && ((SwitchCompat) controlled.getChildAt(0).findViewById(R.id.switchView)).isChecked() == on);
        }

        // The settings button must open DeviceInfoActivity for this sensor, flagged as connected.
        root.findViewById(R.id.imageButton_settings).performClick();
        Intent info = shadowOf(control).getNextStartedActivity();
        assertEquals(DeviceInfoActivity.class.getName(), info.getComponent().getClassName());
        assertTrue(info.getBooleanExtra("connected", false));
        assertEquals(sensor.mac, ((Device) info.getSerializableExtra("Device")).mac);
    }

    @Test
    public void panelBlocksTakeColourIconBrightnessTemperatureAndAi() throws Exception {
        ControlActivity control = openFromHome(panel);
        View root = laidOut(control.getWindow().getDecorView());
        // Block icons get a ColorDrawable background once the panel's state arrives; block 6 is
        // waited on before block 1 is read.
        waitFor(() -> root.findViewById(R.id.block6Icon).getBackground() instanceof ColorDrawable);
        assertEquals(0xFF4040E0, background(root.findViewById(R.id.block1Icon)));
        waitFor(() -> root.findViewById(R.id.block1).isSelected());

        // Picking block 2's colour and icon: the wheel's right edge is pure red.
        root.findViewById(R.id.block2).performLongClick();
        // Icon picker position 6 reaches the panel as icon 7.
        pickColourAndIcon(control.getSupportFragmentManager(), 1f, 0.5f, 6);
        assertEquals(0xFFFF0000, background(root.findViewById(R.id.block2Icon)));
        waitFor(() -> panel.icon[1] == 7);
        // The panel stores the background as hex without alpha.
        assertEquals("FF0000", panel.background[1]);

        root.findViewById(R.id.block2).performClick();
        waitFor(() -> panel.currentButton == 1);
        quiet(panel);
        assertTrue(root.findViewById(R.id.block2).isSelected());
        ((SeekBar) root.findViewById(R.id.brightnessSeekbar)).setProgress(80);
        ((SeekBar) root.findViewById(R.id.temperatureSeekbar)).setProgress(30);
        assertEquals("80%", text(root, R.id.brightnessValue));
        assertEquals("30%", text(root, R.id.temperatureValue));
        waitFor(() -> panel.level[1] == 80 && panel.colorTemperature[1] == 30);
        quiet(panel);
        root.findViewById(R.id.aiControlButton).performClick();
        waitFor(() -> !panel.ai[1]);
        ShadowLooper.idleMainLooper();
        assertEquals(R.drawable.ai_gradient_button_disabled, shadowOf(root.findViewById(R.id.aiControlButton).getBackground()).getCreatedFromResId());

        // A saved lamp with an MQTT topic is offered; saving with none picked is refused, with it the panel takes it.
        PreferencesManager manager = PreferencesManager.initial(control);
        Preferences preferences = manager.read();
        Device saved = new Device(lamp.name, lamp.supportDevice, lamp.mac);
        saved.mQTTSubscriptionSettings = new MQTTSubscriptionSettings();
        saved.mQTTSubscriptionSettings.subscribeTopic = lamp.subscribeTopic;
        preferences.getConnectedDevices().put(lamp.mac, saved);
        manager.save(preferences);
        root.findViewById(R.id.chooseLightsButton).performClick();
        AlertDialog lights = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(1, lights.getListView().getAdapter().getCount());
        lights.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Confirming with no light picked is refused with this toast.
        assertEquals("Choose at least one Available Light", ShadowToast.getTextOfLatestToast());
        root.findViewById(R.id.chooseLightsButton).performClick();
        lights = (AlertDialog) ShadowDialog.getLatestDialog();
        // Ticks the first and only entry before confirming.
        lights.getListView().performItemClick(null, 0, 0);
        lights.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Scene levels are scaled to 0..255: 80 × 255 / 100 = 204, and 30 × 255 / 100 = 76.5,
        // stored as 76.
        waitFor(() -> panel.lights.size() == 1 && panel.scenes[1] != null);
        // The pool's entry 0 carries the lamp's mac, icon 7 and the lamp's subscribe topic.
        assertTrue(panel.lights.get(0).startsWith("panel.light:0," + lamp.mac + ",7," + lamp.subscribeTopic + ","));
        // Scene 1 (block 2): icon 7, red, 80% and 30% of 255, AI off, the first light of the pool.
        assertEquals("1,7,FF0000,204,76,0,1", panel.scenes[1]);

        // Closed, the page's view model no longer hears from the device it let go.
        PanelViewModel model = new ViewModelProvider(control.getSupportFragmentManager().findFragmentByTag("Panel")).get(PanelViewModel.class);
        controlScreen.pause().stop().destroy();
        ShadowLooper.idleMainLooper();
        // Status stays CONNECTED, the last value it held before the screen was destroyed.
        assertEquals(DeviceStatus.CONNECTED, model.getDeviceStatus().getValue());
    }
}
