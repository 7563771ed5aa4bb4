/*
 * Builds a button whose background stacks a shadow drawable under a border drawable, and centres a
 * bold single-line label painted with a colour gradient. The border's "on" look comes from both
 * the on flag and the enabled state, so `setOn` and `setEnabled` both refresh it through
 * `updateStatus`. The label's gradient depends on the measured text width, so it is rebuilt
 * whenever the label is laid out again.
 */
package kevin.le.smartlamp.view.component.buttons;

import android.content.Context;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Point;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import kevin.le.smartlamp.R;
import kevin.le.smartlamp.view.component.shadow.ShadowAttribute;
import kevin.le.smartlamp.view.component.shadow.ShadowButton;

public class SleepButton extends ShadowButton {
    private TextView sleepTextView;
    /**
     * Starts false, so the border drawable is off until `setOn(true)` is called while the button
     * is enabled.
     */
    private boolean isOn = false;

    private final UVCGradientDrawable borderDrawable;

    public SleepButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // These attributes replace any the superclass set; the pressed one keeps the same colour
        // but changes the other two values.
        shadowAttribute = new ShadowAttribute(Color.parseColor("#20000000"), 25, new Point(0, 4));
        pressedShadowAttribute = new ShadowAttribute(Color.parseColor("#20000000"), 20, new Point(0, 0));

        this.shadowDrawable.setShadowAttribute(this.shadowAttribute);
        // The border is built from the same normal shadow attribute, so it lines up with the
        // shadow under it.
        this.borderDrawable = new UVCGradientDrawable(this.shadowAttribute, cornerRadiusRatio);

        // `LayerDrawable` draws its layers in array order, so the border is painted on top of the
        // shadow.
        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[] { this.shadowDrawable, this.borderDrawable });
        setBackground(layerDrawable);

        generateSleepTextView();
        setupConstraint();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        updateStatus();
    }

    public void setOn(boolean on) {
        isOn = on;
        updateStatus();
    }

    public boolean isOn() {
        return this.isOn;
    }

    private void generateSleepTextView() {
        sleepTextView = new TextView(getContext());
        // A width of 0 inside a `ConstraintLayout` means match-constraint, so the real width comes
        // from the percent width set in `setupConstraint`.
        sleepTextView.setLayoutParams(new ConstraintLayout.LayoutParams(0, ConstraintLayout.LayoutParams.WRAP_CONTENT));
        // The id must exist before the view is added, because `ConstraintSet` looks up children by
        // id.
        sleepTextView.setId(View.generateViewId());

        addView(sleepTextView);

        sleepTextView.setText(R.string.sleep_mode);
        sleepTextView.setMaxLines(1);
        sleepTextView.setTypeface(Typeface.DEFAULT_BOLD);
        sleepTextView.setTextAlignment(SleepButton.TEXT_ALIGNMENT_CENTER);
        // A text shader is not rescaled when the text changes, so the gradient is rebuilt after
        // every layout pass of the label.
        sleepTextView.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            updateGradient();
        });
    }

    private void setupConstraint() {
        ConstraintSet set = new ConstraintSet();
        set.clone(this);

        set.connect(sleepTextView.getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
        set.connect(sleepTextView.getId(), ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
        set.connect(sleepTextView.getId(), ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT);
        set.connect(sleepTextView.getId(), ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT);

        // The label takes 75% of the button's width and is centred by the four parent connections
        // above.
        set.constrainPercentWidth(sleepTextView.getId(), 0.75f);

        set.applyTo(this);
    }

    private void updateGradient() {
        float textWidth = sleepTextView.getPaint().measureText(sleepTextView.getText().toString());
        float textSize = sleepTextView.getTextSize();

        // The gradient runs diagonally from the top-left corner to (text width, text size), for
        // example from (0,0) to (120,40) for 120 px of text at a 40 px size. With null positions
        // the two colours are spaced evenly, and REPEAT tiles the gradient past that box.
        Shader textShader = new LinearGradient(0, 0, textWidth, textSize,
                new int[]{
                        Color.parseColor("#8C5C6BC0"),
                        Color.parseColor("#8C7E57C2")
                }, null, Shader.TileMode.REPEAT);
        sleepTextView.getPaint().setShader(textShader);
    }

    private void updateStatus() {
        // The border shows as on only when both conditions hold. For example, `setOn(true)` on a
        // disabled button leaves the border off until `setEnabled(true)` is called.
        this.borderDrawable.setOn(this.isOn && isEnabled());
        invalidate();
    }
}
