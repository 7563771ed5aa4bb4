package kevin.le.smartlamp.ui.screens;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.provider.Settings;

import androidx.compose.ui.semantics.SemanticsActions;
import androidx.compose.ui.test.ActionsKt;
import androidx.compose.ui.test.FiltersKt;
import androidx.compose.ui.test.FindersKt;
import androidx.compose.ui.test.SemanticsNodeInteraction;
import androidx.compose.ui.test.junit4.ComposeTestRule;
import androidx.compose.ui.text.TextLayoutResult;
import androidx.compose.ui.text.font.FontWeight;
import androidx.test.core.app.ActivityScenario;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import kevin.le.smartlamp.model.Device;
import kevin.le.smartlamp.model.ble.ScanManager;
import kevin.le.smartlamp.view.activity.ComposeActivity;
import standin.BleRadio;
import standin.SimulatedDevice;

/**
 * Opens a device's control screen as MainActivity and ScanActivity do (the stand-in powered on in
 * range and seen by a scan, ComposeActivity started with the Device marked near), and finds, taps
 * and waits on its Compose nodes.
 */
public final class NearScreen {
    private NearScreen() {
    }

    public static ActivityScenario<ComposeActivity> open(SimulatedDevice device) {
        return ActivityScenario.launch(new Intent(RuntimeEnvironment.getApplication(), ComposeActivity.class)
                .putExtra("Device", seenNear(device)));
    }

    /** The stand-in powered on in range and seen by a scan, as the near Device the app's screens are given. */
    public static Device seenNear(SimulatedDevice device) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.LOCATION_MODE,
                Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        BleRadio.powerOn(device);
        ScanManager.getInstance().startScan(null, "");
        ShadowLooper.idleMainLooper();
        Device near = new Device(device.name, device.supportDevice, device.mac);
        near.isNear = true;
        return near;
    }

    public static SemanticsNodeInteraction node(ComposeTestRule compose, String text) {
        return FindersKt.onNodeWithText(compose, text, false, false, false);
    }

    /** Scrolls the node into view, then taps it. */
    public static void tap(SemanticsNodeInteraction node) {
        ActionsKt.performClick(ActionsKt.performScrollTo(node));
    }

    public static void tap(ComposeTestRule compose, String text) {
        tap(node(compose, text));
    }

    /** The index-th node showing the text, in screen order. */
    public static SemanticsNodeInteraction nth(ComposeTestRule compose, String text, int index) {
        return FindersKt.onAllNodesWithText(compose, text, false, false, false).get(index);
    }

    /** The switch in the row labelled with the text. */
    public static SemanticsNodeInteraction switchBeside(ComposeTestRule compose, String label) {
        return compose.onNode(FiltersKt.isToggleable().and(FiltersKt.hasAnySibling(FiltersKt.hasText(label, false, false))), false);
    }

    public static void waitFor(ComposeTestRule compose, BooleanSupplier condition) {
        compose.waitUntil(8000, condition::getAsBoolean);
    }

    public static boolean shows(ComposeTestRule compose, String text) {
        return count(compose, text) > 0;
    }

    public static int count(ComposeTestRule compose, String text) {
        return FindersKt.onAllNodesWithText(compose, text, false, false, false).fetchSemanticsNodes(false, "").size();
    }

    /** Choices are drawn bold when selected: the one visible sign of which is chosen. */
    public static boolean isBold(ComposeTestRule compose, String text) {
        List<TextLayoutResult> layouts = new ArrayList<>();
        node(compose, text).fetchSemanticsNode("").getConfig()
                .get(SemanticsActions.INSTANCE.getGetTextLayoutResult()).getAction().invoke(layouts);
        return FontWeight.Companion.getBold().equals(layouts.get(0).getLayoutInput().getStyle().getFontWeight());
    }
}
