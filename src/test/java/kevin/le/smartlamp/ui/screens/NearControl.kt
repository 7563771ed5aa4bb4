package kevin.le.smartlamp.ui.screens

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.click
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTouchInput
import androidx.test.core.app.ActivityScenario
import kevin.le.smartlamp.view.activity.ComposeActivity
import org.robolectric.shadows.ShadowLooper
import org.robolectric.util.ReflectionHelpers
import standin.SimulatedDevice
import java.io.File

/**
 * Opens a near stand-in's control screen in ComposeActivity as MainActivity does (NearScreen.open),
 * and drives it through its texts, cards, gradient sliders and schedule sheet.
 */
object NearControl {
    fun open(device: SimulatedDevice): ActivityScenario<ComposeActivity> = NearScreen.open(device)

    /** Waits (up to 10 s) until the condition holds, letting the radio and the app's loops run. */
    fun ComposeTestRule.waitFor(condition: () -> Boolean) = waitUntil(10_000) {
        ShadowLooper.idleMainLooper()
        condition()
    }

    fun ComposeTestRule.shows(text: String) = onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

    /** The texts a card (a clickable node, which merges its texts) shows, found by one of them. */
    fun ComposeTestRule.card(text: String): List<String> =
        onAllNodesWithText(text)[0].fetchSemanticsNode().config.getOrElse(SemanticsProperties.Text) { emptyList() }
            .map { it.text }

    fun ComposeTestRule.tap(text: String) {
        val node = onAllNodesWithText(text)[0]
        // Nodes in the screen's column are scrolled to first; those in dialogs have nowhere to scroll.
        runCatching { node.performScrollTo() }
        node.performClick()
    }

    fun ComposeTestRule.tapDescribed(description: String) {
        val node = onNodeWithContentDescription(description)
        runCatching { node.performScrollTo() }
        node.performClick()
    }

    /**
     * Saves a schedule for every day of the week through the schedule sheet: each bound's button
     * takes the time it is tapped at (its wheel is left open), then the edit is confirmed.
     */
    fun ComposeTestRule.saveScheduleForEveryDay() {
        tap("Schedule")
        tapDescribed("Edit")
        // The time buttons, not the "--:--" labels of the screen's schedule panel beneath the sheet.
        val unsetTimeButton = hasText("--:--") and SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Button)
        onAllNodes(unsetTimeButton)[0].performClick()
        onAllNodes(unsetTimeButton)[0].performClick()
        tapDescribed("Confirm")
    }

    /**
     * Taps the app's gradient slider below the label at the given share of its width: the slider
     * spans the screen's column (from the label's left edge to the right edge of a value text
     * that ends the column), 4 dp below the label, 64 dp high.
     */
    fun ComposeTestRule.slide(label: String, rightText: String, share: Float) {
        onAllNodesWithText(label)[0].performScrollTo()
        val density = onRoot().fetchSemanticsNode().layoutInfo.density.density
        // Scrolled further when the slider is still below the window's bottom edge.
        val below = onAllNodesWithText(label)[0].fetchSemanticsNode().boundsInRoot.bottom + 72 * density -
            onRoot().fetchSemanticsNode().boundsInRoot.bottom
        if (below > 0) onAllNodes(hasScrollAction())[0].performSemanticsAction(SemanticsActions.ScrollBy) { it(0f, below) }
        val left = onAllNodesWithText(label)[0].fetchSemanticsNode().boundsInRoot
        val right = onNodeWithText(rightText).fetchSemanticsNode().boundsInRoot
        val y = left.bottom + 36 * density
        onRoot().performTouchInput { click(Offset(left.left + share * (right.right - left.left), y)) }
    }

    /** The control repository ComposeActivity made for the device, whose state the screen shows. */
    fun repository(scenario: ActivityScenario<ComposeActivity>): Any {
        var repository: Any? = null
        scenario.onActivity { repository = ReflectionHelpers.getField(it, "deviceRepository") }
        return repository!!
    }

    /**
     * As Start.show, but tall enough for a whole control screen: writes target/<name>.png of the
     * activity laid out 1080 px wide and 3200 px high.
     */
    fun screenshot(activity: Activity, name: String) {
        val root = activity.window.decorView
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(3200, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 3200)
        val bitmap = Bitmap.createBitmap(1080, 3200, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File("target", "$name.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
