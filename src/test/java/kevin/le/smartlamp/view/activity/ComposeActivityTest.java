/*
 * Runs ComposeActivity on a phone configuration with native graphics and drives its Compose screen
 * through the semantics tree. Each control change is checked twice, on the simulated lamp's fields
 * and on the screen. setUp powers on an RGB-group lamp and a triac lamp and runs one scan; open
 * then builds the activity with the device marked near. The helpers find cards by their text
 * outside any dialog, tap canvas sliders at computed offsets, read a slider's thumb position back
 * from a drawn bitmap, and save drawn windows as PNG files under target. waitFor alternates
 * Compose idling, main-looper idling and 20 ms sleeps for up to 10 s of wall-clock time.
 */
package kevin.le.smartlamp.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManagerGlobal;

import androidx.compose.ui.geometry.Rect;
import androidx.compose.ui.semantics.SemanticsNode;
import androidx.compose.ui.semantics.SemanticsProperties;
import androidx.compose.ui.test.ActionsKt;
import androidx.compose.ui.test.FiltersKt;
import androidx.compose.ui.test.FindersKt;
import androidx.compose.ui.test.SemanticsMatcher;
import androidx.compose.ui.test.SemanticsNodeInteraction;
import androidx.compose.ui.test.junit4.AndroidComposeTestRule_androidKt;
import androidx.compose.ui.test.junit4.ComposeTestRule;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileOutputStream;
import java.util.List;
import java.util.function.BooleanSupplier;

import kevin.le.smartlamp.R;
import kevin.le.smartlamp.Start;
import kevin.le.smartlamp.model.Device;
import kevin.le.smartlamp.model.SupportDevice;
import kevin.le.smartlamp.model.ble.ScanManager;
import kevin.le.smartlamp.utils.DateUtils;
import standin.BleRadio;
import standin.LampDevice;
import standin.SimulatedDevice;

/**
 * The control frame with the light screens: a near lamp stand-in, ComposeActivity as the
 * app opens it, and each control through the screen down to the lamp and back. A 411 dp phone at
 * 420 dpi, so drawn windows are about 1080 px wide like the start's screenshot.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Start.LocalApp.class, qualifiers = "w411dp-h868dp-420dpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ComposeActivityTest {
    /**
     * Indexed by the same day number that editTodaysSchedule takes from DateUtils.getDayOfWeek,
     * Sunday first.
     */
    private static final String[] DAYS = {"SUN", "MON", "TUE", "WED", "THU", "FRI", "SAT"};

    /**
     * The empty rule sets no content of its own; its queries see the Compose hierarchy of
     * whichever activity the test starts.
     */
    @Rule
    public final ComposeTestRule compose = AndroidComposeTestRule_androidKt.createEmptyComposeRule();

    /**
     * SimulatedDevice.of gives LampDevice instances here, whose fields (brightness, hue, schedule
     * ticks and so on) the tests assert on.
     */
    private final LampDevice lamp = (LampDevice) SimulatedDevice.of(SupportDevice.Companion.getGROUP_DEBUG(), "AA:BB:CC:00:04:01", "LAMP0401");
    private final LampDevice triac = (LampDevice) SimulatedDevice.of(SupportDevice.Companion.getTRIAC_DEBUG(), "AA:BB:CC:00:04:02", "LAMP0402");
    /**
     * At 420 dpi this is 420 / 160 = 2.625 px per dp, used to turn the layout's dp offsets into
     * pixels.
     */
    private final float dp = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().density;

    @Before
    public void setUp() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        Settings.Secure.putInt(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        BleRadio.powerOn(lamp);
        BleRadio.powerOn(triac);
        // Starts a scan through the app's scan manager and idles so its results are delivered
        // before any activity opens.
        ScanManager.getInstance().startScan(null, "");
        ShadowLooper.idleMainLooper();
    }

    @After
    public void tearDown() {
        BleRadio.reset();
    }

    @Test
    public void aGroupLampFollowsItsScreenAndTheScreenFollowsTheLamp() throws Exception {
        // RGB type, so the screen offers the RGB and Temperature controls that the triac test
        // checks are absent.
        lamp.type = LampDevice.RGB_TYPE;
        BleRadio.setInRange(lamp, false);
        ActivityController<ComposeActivity> screen = open(lamp);
        // Out of range the first attempt fails and the overlay offers to connect again.
        waitFor(() -> shows("Connect"));
        save(screen.get().getWindow().getDecorView(), "light-connect-overlay");
        BleRadio.setInRange(lamp, true);
        // The three flags turn off substring matching, case-insensitive matching and the unmerged
        // tree: the node's text must be exactly "Connect".
        ActionsKt.performClick(FindersKt.onNodeWithText(compose, "Connect", false, false, false));
        waitFor(() -> shows("60%"));
        assertTrue(cardShows("Power", "On") && cardShows("RGB", "#990000"));
        // The thumb's position read from the drawn pixels, in 0..1 of the track, must be 0.40
        // within 0.02.
        assertEquals(0.40f, thumb(screen, "Temperature"), 0.02f);
        save(screen.get().getWindow().getDecorView(), "light-control");

        // Each click waits for both the lamp's field and the card, so the command must reach the
        // device and the reported state must come back to the screen.
        click(card("Power"));
        waitFor(() -> !lamp.powerOn && cardShows("Power", "Off"));
        click(card(text(R.string.night_light)));
        waitFor(() -> lamp.nightLightOn && cardShows(text(R.string.night_light), "On"));
        click(card(text(R.string.sentry_mode)));
        waitFor(() -> lamp.sentryOn && cardShows(text(R.string.sentry_mode), text(R.string.enable)));
        tapSlider("Brightness", 0.255f);
        waitFor(() -> lamp.brightness == 25 && shows("25%"));
        tapSlider("Temperature", 0.705f);
        waitFor(() -> lamp.colorTemperature == 70);
        // The lamp's new value must also move the drawn thumb, read again from pixels.
        assertEquals(0.70f, thumb(screen, "Temperature"), 0.02f);

        // The colour wheel, a square under the sheet's header and brightness bar: a green up and left of its middle.
        click(card("RGB"));
        // Drawn once without keeping it, since canvas-drawn parts settle on drawing, so the saved
        // copy below shows them.
        save(topWindow(), null);
        save(topWindow(), "light-rgb-sheet");
        Rect confirm = bounds(FindersKt.onNodeWithContentDescription(compose, "Confirm", false, false, false));
        // The wheel's side is min(screenWidthDp − 64, 360) dp: at 411 dp that is 347 dp, about 911
        // px.
        float wheel = Math.min(RuntimeEnvironment.getApplication().getResources().getConfiguration().screenWidthDp - 64, 360) * dp;
        // tapAt offsets are relative to the Confirm node. The x offset puts the tap a quarter
        // wheel left of the window's centre, about 540 − 228 = 312 px in the window. The y offset
        // puts it a quarter wheel below a point 80 dp under Confirm's bottom edge.
        LampGestures.tapAt(FindersKt.onNodeWithContentDescription(compose, "Confirm", false, false, false),
                topWindow().getWidth() / 2f - 0.25f * wheel - confirm.getLeft(), confirm.getHeight() + 80 * dp + 0.25f * wheel);
        waitFor(() -> lamp.received.stream().anyMatch(c -> c.startsWith("setHScolor:")));
        // Hue and saturation from the setHScolor the lamp received must fall in these bands.
        assertTrue(lamp.hue > 70 && lamp.hue < 110 && lamp.saturation > 140 && lamp.saturation < 220);
        click(FindersKt.onNodeWithContentDescription(compose, "Confirm", false, false, false));
        waitFor(() -> {
            // The RGB card's second text is the colour in #RRGGBB form, like the "#990000" above,
            // which Color.parseColor reads; green must be its largest channel.
            int shown = Color.parseColor(texts(card("RGB").fetchSemanticsNode("")).get(1));
            return Color.green(shown) > Color.red(shown) && Color.green(shown) > Color.blue(shown);
        });

        String[] range = editTodaysSchedule(lamp);

        click(FindersKt.onNodeWithContentDescription(compose, "More", false, false, false));
        // "More" must open DeviceInfoActivity for this lamp, flagged as connected.
        Intent info = shadowOf(screen.get()).getNextStartedActivity();
        assertEquals(DeviceInfoActivity.class.getName(), info.getComponent().getClassName());
        assertTrue(info.getBooleanExtra("connected", false));
        assertEquals(lamp.mac, ((Device) info.getSerializableExtra("Device")).mac);

        closeThenReopenShowsTheLampsSchedule(screen, lamp, range);
    }

    @Test
    public void aTriacLampFollowsItsScreenAndTheScreenFollowsTheLamp() throws Exception {
        ActivityController<ComposeActivity> screen = open(triac);
        waitFor(() -> shows("60%"));
        // A triac lamp gets no Temperature or RGB controls.
        assertTrue(cardShows("Power", "On") && !shows("Temperature") && !shows("RGB"));
        save(screen.get().getWindow().getDecorView(), "triac-control");

        click(card("Power"));
        waitFor(() -> !triac.powerOn && cardShows("Power", "Off"));
        click(card(text(R.string.night_light)));
        waitFor(() -> triac.nightLightOn && cardShows(text(R.string.night_light), "On"));
        click(card(text(R.string.sentry_mode)));
        waitFor(() -> triac.sentryOn && cardShows(text(R.string.sentry_mode), text(R.string.enable)));
        tapSlider("Brightness", 0.255f);
        waitFor(() -> triac.brightness == 25 && shows("25%"));

        String[] range = editTodaysSchedule(triac);
        closeThenReopenShowsTheLampsSchedule(screen, triac, range);
    }

    /**
     * Opens the weekly sheet, edits today's range alone (the other days cleared), saves it and
     * closes the sheet. Returns the range as the editor showed it; the lamp holds it.
     */
    private String[] editTodaysSchedule(LampDevice device) throws Exception {
        // One index used both for the day labels and for the lamp's onTicks and offTicks arrays.
        int today = DateUtils.INSTANCE.getDayOfWeek();
        click(card("Schedule"));
        click(FindersKt.onNodeWithContentDescription(compose, "Edit", false, false, false));
        // Tapping each other day's label leaves only today selected, so only today's range is
        // sent.
        for (int day = 0; day < 7; day++) {
            if (day != today) click(FindersKt.onNodeWithText(compose, DAYS[day], false, false, false));
        }
        // Nodes inside a dialog, the editor sheet, so "--:--" texts elsewhere on the screen never
        // match.
        SemanticsMatcher editor = FiltersKt.hasAnyAncestor(FiltersKt.isDialog());
        // An unset time starts at the current time; the hour wheel then moves it and leaves the minutes.
        String minute = String.format(":%02d", DateUtils.INSTANCE.getCurrentMinute());
        // The first unset time opens the picker. After the hour wheel turns, the next unset
        // "--:--" is the other time of the range, turned with the other flag.
        click(compose.onAllNodes(FiltersKt.hasText("--:--", false, false).and(editor), false).get(0));
        save(topWindow(), "schedule-time-picker");
        LampGestures.turn(compose.onAllNodes(FiltersKt.hasScrollToIndexAction(), false).get(0), false);
        compose.waitForIdle();
        click(compose.onAllNodes(FiltersKt.hasText("--:--", false, false).and(editor), false).get(0));
        LampGestures.turn(compose.onAllNodes(FiltersKt.hasScrollToIndexAction(), false).get(0), true);
        compose.waitForIdle();
        save(topWindow(), "schedule-editor");
        // Once both are set, the clickable dialog texts containing ":" are the start and the end,
        // in that order.
        List<SemanticsNode> times = compose.onAllNodes(FiltersKt.hasText(":", true, false).and(FiltersKt.hasClickAction()).and(editor), false)
                .fetchSemanticsNodes(true, "");
        String[] range = {texts(times.get(0)).get(0), texts(times.get(1)).get(0)};
        assertTrue(range[0].endsWith(minute) && range[1].endsWith(minute));
        click(FindersKt.onNodeWithContentDescription(compose, "Confirm", false, false, false));
        // seconds turns "HH:MM" into seconds since midnight, to compare with the ticks the lamp
        // stored for today.
        waitFor(() -> device.onTicks[today] == seconds(range[0]) && device.offTicks[today] == seconds(range[1]));
        click(FindersKt.onNodeWithContentDescription(compose, "Close sheet", false, false, false));
        waitFor(() -> shows(range[0]) && shows(range[1]));
        return range;
    }

    /** Back closes the screen; opened again, it shows today's range as the lamp reports it. */
    private void closeThenReopenShowsTheLampsSchedule(ActivityController<ComposeActivity> screen, LampDevice device, String[] range)
            throws Exception {
        // Back must finish the activity; the lifecycle is then run down by hand so the reopened
        // screen is a fresh instance.
        click(FindersKt.onNodeWithContentDescription(compose, "Back", false, false, false));
        assertTrue(screen.get().isFinishing());
        screen.pause().stop().destroy();
        // Cleared so that an "RTC-r" seen afterwards must come from the reopened screen.
        device.received.clear();
        open(device);
        waitFor(() -> shows(range[0]) && shows(range[1]));
        assertTrue(device.received.contains("RTC-r"));
    }

    /**
     * Builds the Device the way the app passes it, in the "Device" extra, with isNear set.
     */
    private ActivityController<ComposeActivity> open(LampDevice device) {
        Device near = new Device(device.name, device.supportDevice, device.mac);
        near.isNear = true;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ComposeActivity.class).putExtra("Device", near);
        return Robolectric.buildActivity(ComposeActivity.class, intent).setup();
    }

    private void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            compose.waitForIdle();
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        compose.waitForIdle();
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Waits for idle so the next query sees the tree recomposed after the click.
     */
    private void click(SemanticsNodeInteraction node) {
        ActionsKt.performClick(node);
        compose.waitForIdle();
    }

    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** Texts of the screen itself, not of a sheet over it. */
    private static SemanticsMatcher onScreen(SemanticsMatcher matcher) {
        // Sheets are hosted in dialogs, so dropping nodes with a dialog ancestor keeps a sheet's
        // texts out of the screen checks.
        return matcher.and(FiltersKt.hasAnyAncestor(FiltersKt.isDialog()).not());
    }

    private boolean shows(String text) {
        // Searches the unmerged tree, so a text inside a merged card is found on its own node.
        return !compose.onAllNodes(onScreen(FiltersKt.hasText(text, false, false)), true).fetchSemanticsNodes(false, "").isEmpty();
    }

    private SemanticsNodeInteraction card(String label) {
        // onNode expects exactly one match, so two clickable nodes with this label fail the
        // interaction.
        return compose.onNode(onScreen(FiltersKt.hasText(label, false, false).and(FiltersKt.hasClickAction())), false);
    }

    private boolean cardShows(String label, String value) {
        // In the merged tree a card's label and value sit on one clickable node, so both hasText
        // filters must match that same node.
        return !compose.onAllNodes(onScreen(FiltersKt.hasText(label, false, false).and(FiltersKt.hasClickAction())
                .and(FiltersKt.hasText(value, false, false))), false).fetchSemanticsNodes(false, "").isEmpty();
    }

    private static List<String> texts(SemanticsNode node) {
        List<String> texts = new java.util.ArrayList<>();
        // The Text property holds a list of annotated strings; toString gives each one's plain
        // text.
        for (Object text : node.getConfig().get(SemanticsProperties.INSTANCE.getText())) texts.add(text.toString());
        return texts;
    }

    private static Rect bounds(SemanticsNodeInteraction node) {
        return node.fetchSemanticsNode("").getBoundsInWindow();
    }

    private static int seconds(String hhmm) {
        // Example: "07:30" gives 7 × 3600 + 30 × 60 = 27000; characters 0–1 are the hour and 3
        // onward the minutes.
        return Integer.parseInt(hhmm.substring(0, 2)) * 3600 + Integer.parseInt(hhmm.substring(3)) * 60;
    }

    /** A tap on the canvas slider under a label: it spans the screen's width inside the 24 dp margins. */
    private void tapSlider(String label, float value) {
        SemanticsNodeInteraction node = FindersKt.onNodeWithText(compose, label, false, false, true);
        Rect at = bounds(node);
        // Uses the label's left edge as the margin on both sides: with a 1080 px window and a 63
        // px edge, 1080 − 126 = 954 px, so 0.255 lands 243 px in from the margin.
        float width = topWindow().getWidth() - 2 * at.getLeft();
        // The tap's height is the label's height plus 36 dp (94.5 px), measured from the label's
        // top.
        LampGestures.tapAt(node, value * width, at.getHeight() + (4 + 32) * dp);
        compose.waitForIdle();
    }

    /**
     * Where the slider under a label shows its thumb, 0..1, read from the drawn screen: the thumb's
     * ring is the only Black38 (#383838) inside the track's outline on the slider's middle row.
     */
    private float thumb(ActivityController<ComposeActivity> screen, String label) {
        Rect at = bounds(FindersKt.onNodeWithText(compose, label, false, false, true));
        Bitmap drawn = save(screen.get().getWindow().getDecorView(), null);
        // The same row the taps use, 36 dp below the label's bottom.
        int y = Math.round(at.getBottom() + (4 + 32) * dp);
        int left = Math.round(at.getLeft()), right = Math.round(drawn.getWidth() - at.getLeft());
        int first = -1, last = -1;
        // Leaves 4 dp out at each end so the track's outline is not counted as the ring.
        for (int x = left + Math.round(4 * dp); x < right - 4 * dp; x++) {
            int pixel = drawn.getPixel(x, y);
            // Each channel may differ from 0x38 by up to 3, allowing for anti-aliasing.
            if (Math.abs(Color.red(pixel) - 0x38) < 4 && Math.abs(Color.green(pixel) - 0x38) < 4 && Math.abs(Color.blue(pixel) - 0x38) < 4) {
                if (first < 0) first = x;
                last = x;
            }
        }
        float inset = (24 + 8) * dp;
        // The thumb's centre travels inside a (24 + 8) dp = 84 px inset on each side. Example:
        // with left 63, right 1017 and ring pixels 400–440, (420 − 63 − 84) / (954 − 168) = 273 /
        // 786 ≈ 0.35.
        return ((first + last) / 2f - left - inset) / (right - left - 2 * inset);
    }

    /** The window on top (a sheet over the screen, or the screen). */
    private static View topWindow() {
        // WindowManagerGlobal keeps the root views in its private mViews list in the order they
        // were added, so the last entry is the newest window.
        List<View> windows = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
        return windows.get(windows.size() - 1);
    }

    /** Draws a window as the display would (canvas-drawn parts settle on drawing), and keeps it as target/NAME.png. */
    private Bitmap save(View window, String name) {
        compose.waitForIdle();
        // An ARGB_8888 bitmap the window's size; native graphics mode makes the drawn pixels real,
        // which thumb depends on.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        compose.waitForIdle();
        if (name != null) {
            // Written under target relative to the working directory; an IOException is rethrown
            // unchecked so callers need not declare it.
            try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return bitmap;
    }
}
