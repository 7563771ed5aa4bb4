/*
 * Checks that CustomizePanelActivity shows and edits the six blocks of a connected panel. A held
 * ControlActivityTest provides the setup, teardown, panel and navigation. The test opens the
 * panel's control screen from home and waits until the panel has received btninf-r. It then builds
 * the customize screen by intent and compares each block's colour with the panel's stored colour.
 * Next it edits block 3 through the colour-and-icon picker and checks both the screen and the
 * panel. Last, it recreates the activity while the picker is open for block 4.
 */
package kevin.le.smartlamp.view.activity;

import static kevin.le.smartlamp.view.activity.ControlActivityTest.background;
import static kevin.le.smartlamp.view.fragment.ControlByIntent.laidOut;
import static kevin.le.smartlamp.view.fragment.ControlByIntent.quiet;
import static kevin.le.smartlamp.view.fragment.ControlByIntent.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import kevin.le.smartlamp.R;
import kevin.le.smartlamp.Start;
import standin.PanelDevice;

/** CustomizePanelActivity, started by intent while a panel's control screen holds the connection. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Start.LocalApp.class)
public class CustomizePanelActivityTest {
    /**
     * setUp and tearDown delegate to this instance, so the control screen and its connection exist
     * before the customize screen is built and are closed after it.
     */
    private final ControlActivityTest room = new ControlActivityTest();
    /**
     * Ordered like panel.background: BLOCKS[i] is compared with panel.background[i] in the check
     * loop.
     */
    private static final int[] BLOCKS = {R.id.block1, R.id.block2, R.id.block3, R.id.block4, R.id.block5, R.id.block6};

    @Before
    public void setUp() {
        room.setUp();
    }

    @After
    public void tearDown() {
        room.tearDown();
    }

    @Test
    public void showsTheSixBlocksAndEditsOne() throws Exception {
        PanelDevice panel = room.panel;
        room.openFromHome(panel);
        // The customize screen is built only after the control screen has sent btninf-r to the
        // panel.
        waitFor(() -> panel.received.contains("btninf-r"));
        quiet(panel);

        ActivityController<CustomizePanelActivity> screen = Robolectric.buildActivity(CustomizePanelActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CustomizePanelActivity.class)).setup();
        CustomizePanelActivity customize = screen.get();
        View root = laidOut(customize.getWindow().getDecorView());
        // Block 6 is the last block, so the wait ends when its colour drawable and icon are both
        // set; the loop below then checks all six blocks.
        waitFor(() -> root.findViewById(R.id.block6).getBackground() instanceof ColorDrawable
                && ((ImageView) root.findViewById(R.id.block6Icon)).getDrawable() != null);
        for (int i = 0; i < 6; i++) {
            // panel.background holds six hex digits with no alpha, and OR-ing 0xFF000000 makes the
            // value opaque ARGB. For example, "00FFFF" becomes 0xFF00FFFF, the colour the block's
            // drawable reports.
            assertEquals(0xFF000000 | Integer.parseInt(panel.background[i], 16), background(root.findViewById(BLOCKS[i])));
        }

        // Block 3: the wheel's left edge is cyan; the tenth icon.
        quiet(panel);
        root.findViewById(R.id.block3).performClick();
        ControlActivityTest.pickColourAndIcon(customize.getSupportFragmentManager(), 0f, 0.5f, 9);
        assertEquals(0xFF00FFFF, background(root.findViewById(R.id.block3)));
        assertNotNull(((ImageView) root.findViewById(R.id.block3Icon)).getDrawable());
        // Index 2 is block 3, and the panel stores the colour as hex without alpha.
        waitFor(() -> "00FFFF".equals(panel.background[2]) && panel.icon[2] == 10);

        // Turned around with the picker open, the page comes back without it and with the blocks.
        quiet(panel);
        root.findViewById(R.id.block4).performClick();
        // Lets the picker's fragment transaction run, so the picker is open when the activity is
        // recreated.
        ShadowLooper.idleMainLooper();
        // recreate() swaps the controller's activity, so screen.get() returns the new instance
        // from here on and the old root is no longer checked.
        View turned = laidOut(screen.recreate().get().getWindow().getDecorView());
        waitFor(() -> turned.findViewById(R.id.block3).getBackground() instanceof ColorDrawable
                && background(turned.findViewById(R.id.block3)) == 0xFF00FFFF);
        // A null result means the recreated activity did not bring back the picker under its tag.
        assertNull(screen.get().getSupportFragmentManager().findFragmentByTag("ColorAndIconPickerBottomSheetDialog"));
    }
}
