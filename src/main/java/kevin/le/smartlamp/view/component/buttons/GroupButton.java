/*
 * Builds a shadowed button that shows a group number as bold 18sp text centred in the button. Both
 * constructors run the same init. The text colour is the only state shown: it is active only when
 * the button is both on and enabled, and setOn and setEnabled recompute it.
 */
package kevin.le.smartlamp.view.component.buttons;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;

import kevin.le.smartlamp.R;
import kevin.le.smartlamp.view.component.shadow.ShadowAttribute;
import kevin.le.smartlamp.view.component.shadow.ShadowButton;

public class GroupButton extends ShadowButton {

    private TextView textView;

    /**
     * Starts on, so an enabled new button shows the active colour.
     */
    private boolean isOn = true;

    public GroupButton(Context context) {
        super(context, null);
        init();
    }

    public GroupButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void setOn(boolean on) {
        isOn = on;
        updateStatus();
    }

    public boolean isOn() {
        return isOn;
    }

    public void setGroupNum(int num) {
        // Shown in plain decimal, e.g. 3 becomes "3", and a negative number keeps its minus sign.
        textView.setText(String.valueOf(num));
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        updateStatus();
    }

    private void init() {
        // Init shadow attributes
        @ColorInt int shadowColor = Color.parseColor("#20000000");
        this.shadowAttribute = new ShadowAttribute(shadowColor, 36, new Point(0, 4));
        this.pressedShadowAttribute = new ShadowAttribute(shadowColor, 20, new Point(0, 0));
        this.shadowDrawable.setShadowAttribute(shadowAttribute);

        // Generate text view
        generateTextView();

        // Init state
        updateStatus();
    }

    private void generateTextView() {
        textView = new TextView(getContext());
        int imageId = View.generateViewId();
        textView.setId(imageId);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        // Keeps the current typeface and adds bold.
        textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
        addView(textView);

        ConstraintSet constraintSet = new ConstraintSet();
        // Cloning first keeps the constraints of other children when applyTo writes the set back,
        // and the four edge links centre the text.
        constraintSet.clone(this);
        constraintSet.connect(textView.getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
        constraintSet.connect(textView.getId(), ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
        constraintSet.connect(textView.getId(), ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT);
        constraintSet.connect(textView.getId(), ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT);
        constraintSet.constrainPercentWidth(textView.getId(), 0.7f);
        constraintSet.applyTo(this);
    }

    private void updateStatus() {
        // E.g. a button that is on but disabled still shows R.color.disabled.
        int condition = isOn && isEnabled() ? R.color.subtitle : R.color.disabled;
        int color = ContextCompat.getColor(getContext(), condition);
        textView.setTextColor(color);
    }
}
