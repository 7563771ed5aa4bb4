/*
 * Robolectric tests that open ControlActivity with an intent carrying a plug, then check
 * PlugFragment's readings, power button, output mode, output bar and timer against the
 * PlugDevice's state and received commands. Every action waits until the device has been quiet,
 * because commands sent close together are dropped. Each check then polls until both the plug's
 * fields and the page's views agree. tearDown closes the screen and resets the radio, so nothing
 * carries over between tests. The second test recreates the activity, as a rotation does, and
 * checks that the old view model is cleared and the new page reads the plug again.
 */
package kevin.le.smartlamp.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static kevin.le.smartlamp.view.fragment.ControlByIntent.laidOut;
import static kevin.le.smartlamp.view.fragment.ControlByIntent.open;
import static kevin.le.smartlamp.view.fragment.ControlByIntent.quiet;
import static kevin.le.smartlamp.view.fragment.ControlByIntent.tap;
import static kevin.le.smartlamp.view.fragment.ControlByIntent.texts;
import static kevin.le.smartlamp.view.fragment.ControlByIntent.timerSheet;
import static kevin.le.smartlamp.view.fragment.ControlByIntent.waitFor;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import kevin.le.smartlamp.R;
import kevin.le.smartlamp.Start;
import kevin.le.smartlamp.model.SupportDevice;
import kevin.le.smartlamp.view.activity.ControlActivity;
import kevin.le.smartlamp.view.component.buttons.OnOffButton;
import kevin.le.smartlamp.viewmodel.PlugViewModel;
import standin.PlugDevice;
import standin.SimulatedDevice;

/** PlugFragment, as ControlActivity shows it when an intent brings a smart plug. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Start.LocalApp.class, qualifiers = "w360dp-h760dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlugFragmentTest {
    /**
     * The cast holds only if SimulatedDevice.of builds a PlugDevice for the PLUG type.
     */
    final PlugDevice plug = (PlugDevice) SimulatedDevice.of(SupportDevice.Companion.getPLUG(), "AA:BB:CC:00:02:04", "0204");

    /**
     * Runs after each test, even a failed one, so a leftover screen or device cannot affect the
     * next test.
     */
    @After
    public void tearDown() {
        ControlByIntent.close();
    }

    /**
     * Trims the text, so padding around the shown number does not break the equals checks.
     */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString().trim();
    }

    @Test
    public void powerOutputReadingsAndTimerReachThePlugAndFollowItsReports() throws Exception {
        ControlActivity control = open(plug);
        laidOut(control.getWindow().getDecorView());
        View root = control.getSupportFragmentManager().findFragmentByTag("Plug").getView();
        // Connected, it reads the plug every second; the load draws 60 W from 110 V.
        waitFor(() -> root.findViewById(R.id.layoutMask).getVisibility() == View.GONE && plug.received.contains("power-r"));
        // Readings are shown with two decimals: 60 W becomes "60.00".
        waitFor(() -> text(root, R.id.powerText).equals("60.00") && text(root, R.id.voltageText).equals("110.00"));
        OnOffButton onOff = root.findViewById(R.id.onOffButton);
        assertTrue(onOff.isOn());

        // tap waits for quiet first, so the second tap two lines below is not dropped as a quick
        // repeat.
        tap(plug, onOff);
        // With the plug off, the power reading drops to "0.00".
        waitFor(() -> !onOff.isOn() && text(root, R.id.powerText).equals("0.00"));
        tap(plug, onOff);
        waitFor(onOff::isOn);
        // The page starts in full power, the output bar off; the mode button turns the bar on.
        assertEquals("DISABLED", text(root, R.id.changeModeButton));
        // The mode button leaves full power, which enables the output bar.
        tap(plug, root.findViewById(R.id.changeModeButton));
        waitFor(() -> !plug.fullPower);
        SeekBar output = root.findViewById(R.id.outputSeekBar);
        assertTrue(output.isEnabled());
        // setProgress does not go through tap, so the wait for quiet is done here by hand.
        quiet(plug);
        output.setProgress(50);
        // At half output the 60 W load reads 60 × 0.5 = 30 W, shown as "30.00".
        waitFor(() -> plug.outputPercent == 50 && text(root, R.id.powerText).equals("30.00"));
        assertEquals("Output 50%", text(root, R.id.outputText));
        Start.show(control, "plug");

        tap(plug, root.findViewById(R.id.timerButton));
        // A quick second tap finds the sheet already open.
        root.findViewById(R.id.timerButton).performClick();
        // Sets 18:00 to 23:30 in the sheet opened through the activity's fragment manager and
        // confirms.
        timerSheet(control.getSupportFragmentManager(), 18, 0, 23, 30);
        // The plug stores times as seconds after midnight: 18 × 3600 = 64800 and 23 × 3600 + 30 ×
        // 60 = 84600.
        waitFor(() -> plug.timer.on == 18 * 3600 && plug.timer.off == 23 * 3600 + 30 * 60);
        assertTrue(texts(root).contains("18:00 - 23:30"));
        tap(plug, root.findViewById(R.id.timerButton));
        // Without times the sheet's clear button is pressed, and the plug reports -1 for both
        // ends.
        timerSheet(control.getSupportFragmentManager());
        waitFor(() -> plug.timer.on == -1 && plug.timer.off == -1);
        assertFalse(texts(root).contains("18:00 - 23:30"));
    }

    @Test
    public void turnedAroundThePageBuildsTheSamePlugPageAgain() throws Exception {
        // The plug is saved among the home screen's devices before the page opens.
        ControlByIntent.save(plug);
        ControlActivity control = open(plug);
        boolean[] cleared = {false};
        // addCloseable runs its closeable when the view model is cleared, which sets the flag.
        new ViewModelProvider(control.getSupportFragmentManager().findFragmentByTag("Plug")).get(PlugViewModel.class)
                .addCloseable(() -> cleared[0] = true);
        ControlActivity turned = ControlByIntent.recreate();
        // The old page's view model is let go rather than kept for a rebuild that never comes.
        assertTrue(cleared[0]);
        // The rebuilt page may be attached only after queued work runs, so the test polls for its
        // tag.
        waitFor(() -> turned.getSupportFragmentManager().findFragmentByTag("Plug") != null);
        View root = turned.getSupportFragmentManager().findFragmentByTag("Plug").getView();
        // The new page shows the 60 W reading again.
        waitFor(() -> text(root, R.id.powerText).equals("60.00"));
    }
}
