package kevin.le.smartlamp.view.fragment;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.PointF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Function;

import kevin.le.smartlamp.R;
import kevin.le.smartlamp.model.Device;
import kevin.le.smartlamp.model.Preferences;
import kevin.le.smartlamp.model.PreferencesManager;
import kevin.le.smartlamp.ui.screens.NearScreen;
import kevin.le.smartlamp.view.activity.ControlActivity;
import standin.BleRadio;
import standin.SimulatedDevice;

/**
 * Starts ControlActivity as Android does when an intent carries a Device in its "Device" extra:
 * the stand-in is powered on and seen by a scan, and the Device says it is near. Helpers to drive
 * the view-based control fragments follow.
 */
public final class ControlByIntent {
    private static ActivityController<ControlActivity> screen;

    private ControlByIntent() {
    }

    public static ControlActivity open(SimulatedDevice device) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ControlActivity.class)
                .putExtra("Device", NearScreen.seenNear(device));
        screen = Robolectric.buildActivity(ControlActivity.class, intent).setup();
        waitFor(() -> device.received.containsAll(List.of("connected", "RTC-r")));
        return screen.get();
    }

    /** Saves the device among the home screen's devices. */
    public static void save(SimulatedDevice device) {
        PreferencesManager manager = PreferencesManager.initial(RuntimeEnvironment.getApplication());
        Preferences preferences = manager.read();
        preferences.getConnectedDevices().put(device.mac, new Device(device.name, device.supportDevice, device.mac));
        manager.save(preferences);
    }

    /** Rebuilds the screen from its saved state, as Android does after a rotation. */
    public static ControlActivity recreate() {
        return screen.recreate().get();
    }

    /** Closes the screen (which lets the device go, and stops the plug's polling) and empties the room. */
    public static void close() {
        if (screen != null) screen.pause().stop().destroy();
        screen = null;
        BleRadio.reset();
    }

    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Waits until the app has sent nothing for 300 ms: the device manager drops a command sent
     * within 200 ms of the one before, as a quick second tap on a phone is dropped.
     */
    public static void quiet(SimulatedDevice device) throws InterruptedException {
        int seen;
        do {
            seen = device.received.size();
            Thread.sleep(300);
            ShadowLooper.idleMainLooper();
        } while (device.received.size() != seen);
    }

    /** Taps a control once the device is quiet. */
    public static void tap(SimulatedDevice device, View view) throws InterruptedException {
        quiet(device);
        view.performClick();
    }

    public static <V extends View> V laidOut(V view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2280, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 2280);
        return view;
    }

    /** The first view of that class under root, depth first. */
    public static <V extends View> V find(View root, Class<V> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                V found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The texts that the visible text views under root show. */
    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        if (root.getVisibility() != View.VISIBLE) return texts;
        if (root instanceof TextView) texts.add(((TextView) root).getText().toString());
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) texts.addAll(texts(((ViewGroup) root).getChildAt(i)));
        }
        return texts;
    }

    /**
     * Drags across a view as a finger does: down where the path starts (at 0), a move every 16 ms
     * along it to its end (at 1), a rest, and up.
     */
    public static void drag(View view, Function<Float, PointF> path) throws InterruptedException {
        PointF point = null;
        long now = SystemClock.uptimeMillis();
        for (int step = 0; step <= 30; step++) {
            point = path.apply(step / 30f);
            view.dispatchTouchEvent(MotionEvent.obtain(now, now, step == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, point.x, point.y, 0));
            Thread.sleep(16);
            ShadowLooper.idleMainLooper();
        }
        Thread.sleep(100);
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, point.x, point.y, 0));
    }

    /** Drags a circular slider's ring from one angle to another, in degrees (0 right, 90 down). */
    public static void slide(SimulatedDevice device, View slider, double from, double to) throws InterruptedException {
        quiet(device);
        float radius = Math.min(slider.getWidth(), slider.getHeight()) / 2f * 0.82f;
        drag(slider, share -> {
            double degrees = Math.toRadians(from + (to - from) * share);
            return new PointF(slider.getWidth() / 2f + (float) (radius * Math.cos(degrees)),
                    slider.getHeight() / 2f + (float) (radius * Math.sin(degrees)));
        });
    }

    /**
     * In the timer sheet that the timer button opened: sets from and to and confirms, or, with
     * no times, clears the timer.
     */
    public static void timerSheet(FragmentManager manager, int... hoursAndMinutes) {
        ShadowLooper.idleMainLooper();
        View sheet = ((DialogFragment) manager.findFragmentByTag("TimerBottomSheetDialog")).getDialog().findViewById(android.R.id.content);
        if (hoursAndMinutes.length == 0) {
            sheet.findViewById(R.id.button_clean).performClick();
        } else {
            TimePicker start = sheet.findViewById(R.id.timePicker_start);
            TimePicker end = sheet.findViewById(R.id.timePicker_end);
            start.setHour(hoursAndMinutes[0]);
            start.setMinute(hoursAndMinutes[1]);
            end.setHour(hoursAndMinutes[2]);
            end.setMinute(hoursAndMinutes[3]);
            sheet.findViewById(R.id.button_confirm).performClick();
        }
        ShadowLooper.idleMainLooper();
    }
}
