/*
 * Drives the PDLC curtain screen with raw MotionEvents sent to the activity's decor view, so the
 * transparency track is dragged as a finger would drag it rather than through semantics actions.
 * The track's position is derived from the bounds of the "100%" label and the power button, and
 * drag and touch share the window and downTime fields to build each gesture. Two drags must leave
 * the CurtainDevice and the label at 25% and then 60%. The test then checks the ESP-NOW pairing
 * button and what power does to device and screen.
 */
package kevin.le.smartlamp.ui.screens.pdlc;

import static kevin.le.smartlamp.ui.screens.NearScreen.node;
import static kevin.le.smartlamp.ui.screens.NearScreen.shows;
import static kevin.le.smartlamp.ui.screens.NearScreen.waitFor;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.compose.ui.geometry.Rect;
import androidx.compose.ui.test.ActionsKt;
import androidx.compose.ui.test.FindersKt;
import androidx.compose.ui.test.SemanticsNodeInteraction;
import androidx.compose.ui.test.junit4.AndroidComposeTestRule_androidKt;
import androidx.compose.ui.test.junit4.ComposeTestRule;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.atomic.AtomicReference;

import kevin.le.smartlamp.Start;
import kevin.le.smartlamp.model.SupportDevice;
import kevin.le.smartlamp.ui.screens.NearScreen;
import kevin.le.smartlamp.view.activity.ComposeActivity;
import standin.BleRadio;
import standin.CurtainDevice;
import standin.SimulatedDevice;

/** The PDLC curtain's control screen, near over Bluetooth LE, driven as a finger drives it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Start.LocalApp.class, qualifiers = "w360dp-h760dp-xxhdpi")
public class PdlcControlScreenTest {
    /**
     * An empty rule; NearScreen.open launches the activity the rule then searches.
     */
    @Rule public final ComposeTestRule compose = AndroidComposeTestRule_androidKt.createEmptyComposeRule();
    /**
     * The cast holds only if SimulatedDevice.of returns a CurtainDevice for CURTAIN.
     */
    private final CurtainDevice curtain = (CurtainDevice) SimulatedDevice.of(
            SupportDevice.Companion.getCURTAIN(), "AA:BB:CC:00:06:04", "0604");
    /**
     * Set once the activity exists; touch dispatches every event to this view.
     */
    private View window;
    /**
     * Time of the last ACTION_DOWN, reused by every later event of the same gesture as its down
     * time.
     */
    private long downTime;

    @After
    public void tearDown() {
        BleRadio.reset();
    }

    @Test
    public void draggingSetsTheTransparencyAndTheButtonsSendWhatTheCodeSends() throws Exception {
        AtomicReference<ComposeActivity> activity = new AtomicReference<>();
        // onActivity hands over the activity, and the AtomicReference carries it out of the
        // lambda, which cannot assign a local.
        NearScreen.open(curtain).onActivity(activity::set);
        window = activity.get().getWindow().getDecorView();
        // Dragging starts only after both status requests have reached the device, so later
        // replies do not land mid-drag.
        waitFor(compose, () -> curtain.received.contains("pdlc:status") && curtain.received.contains("espnow:status"));

        // The track (480 dp) sits midway between the percentage and the buttons; its top is 100 %.
        SemanticsNodeInteraction power = FindersKt.onNodeWithContentDescription(compose, "Toggle PDLC power", false, false, false);
        // Bounds are window pixels, the same space as the touch coordinates.
        Rect label = node(compose, "100%").fetchSemanticsNode("").getBoundsInWindow();
        float density = activity.get().getResources().getDisplayMetrics().density;
        // 480 dp in pixels; at xxhdpi, with density 3, that is 1440.
        float height = 480 * density;
        // The track is centred in the gap: top = (labelBottom + powerTop − height) / 2. For
        // example, a bottom of 200 and a top of 1840 give (200 + 1840 − 1440) / 2 = 300.
        float top = (label.getBottom() + power.fetchSemanticsNode("").getBoundsInWindow().getTop() - height) / 2;
        // Touches run down the label's horizontal centre.
        float x = (label.getLeft() + label.getRight()) / 2;
        // Natural drags, released at two heights: the curtain ends at what the screen shows.
        drag(x, top + height * 0.1f, top + height * 0.745f + 1);
        waitFor(compose, () -> curtain.transparency == 25 && shows(compose, "25%"));
        // The second drag starts where the first ended and is released 39.5% down, about 60.5%,
        // where 60 is expected.
        drag(x, top + height * 0.745f, top + height * 0.395f + 1);
        waitFor(compose, () -> curtain.transparency == 60 && shows(compose, "60%"));

        ActionsKt.performClick(FindersKt.onNodeWithContentDescription(compose, "ESP-NOW pairing", false, false, false));
        waitFor(compose, () -> curtain.pairingOpen);

        // Power goes out as the empty command the code writes: the film keeps its setting, the screen
        // shows it off.
        ActionsKt.performClick(power);
        // The screen drops to 0% at once, before anything about the device is checked.
        waitFor(compose, () -> shows(compose, "0%"));
        // Real time passes before the second check, so a late change on the device would show; it
        // must still hold 60 and be enabled.
        Thread.sleep(1500);
        waitFor(compose, () -> curtain.transparency == 60 && curtain.enabled && shows(compose, "0%"));
    }

    /** A finger from one height to another, a move every 16 ms as a screen samples it, then lifted. */
    private void drag(float x, float fromY, float toY) throws InterruptedException {
        // One down, 30 evenly spaced moves, then an up at the end point. From 100 to 400, move 15
        // lands at 250.
        touch(MotionEvent.ACTION_DOWN, x, fromY);
        for (int i = 1; i <= 30; i++) touch(MotionEvent.ACTION_MOVE, x, fromY + (toY - fromY) * i / 30);
        touch(MotionEvent.ACTION_UP, x, toY);
    }

    private void touch(int action, float x, float y) throws InterruptedException {
        // Event times come from uptimeMillis, the clock MotionEvent uses.
        long now = SystemClock.uptimeMillis();
        // Only a down starts a new gesture; moves and the up reuse its time.
        if (action == MotionEvent.ACTION_DOWN) downTime = now;
        MotionEvent event = MotionEvent.obtain(downTime, now, action, x, y, 0);
        window.dispatchTouchEvent(event);
        // The event goes back to the pool after dispatch.
        event.recycle();
        // Running queued main-thread work lets Compose handle this event before the next one.
        ShadowLooper.idleMainLooper();
        // A 16 ms real pause between events gives the gesture realistic timing.
        Thread.sleep(16);
    }
}
