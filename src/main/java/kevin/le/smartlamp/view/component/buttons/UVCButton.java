/*
 * Builds the UV-C toggle as a ShadowButton whose background stacks the inherited shadow drawable
 * under a UVCGradientDrawable border, with a centred bold label added as a child view. The on flag
 * and the view's enabled flag meet in updateStatus, which recolours the label and switches the
 * border. setOn and setEnabled both go through it, so the two flags can change in any order and
 * the look always reflects both.
 */
package kevin.le.smartlamp.view.component.buttons;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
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

/**
 * UV-C toggle: a violet label and the violet-to-blue gradient border while on, a grey label and
 * grey border while off or disabled.
 */
public class UVCButton extends ShadowButton {

    private static final int ON_COLOR = Color.parseColor("#7E57C2");

    private final UVCGradientDrawable borderDrawable;
    private TextView textView;
    /**
     * Starts true, so a newly built button is drawn lit as long as it is also enabled.
     */
    private boolean isOn = true;

    public UVCButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Init shadow attributes
        @ColorInt int shadowColor = Color.parseColor("#20000000");
        // The resting and pressed settings share one colour; the pressed one uses 20 instead of 25
        // and a zero offset instead of (0, 4).
        this.shadowAttribute = new ShadowAttribute(shadowColor, 25, new Point(0, 4));
        this.pressedShadowAttribute = new ShadowAttribute(shadowColor, 20, new Point(0, 0));
        this.shadowDrawable.setShadowAttribute(shadowAttribute);
        // The border is painted over the shadow layer.
        this.borderDrawable = new UVCGradientDrawable(shadowAttribute, cornerRadiusRatio);
        setBackground(new LayerDrawable(new Drawable[] { this.shadowDrawable, this.borderDrawable }));

        // generateTextView must run before updateStatus, which sets the label colour and needs
        // textView to exist.
        generateTextView();
        updateStatus();
    }

    public void setOn(boolean on) {
        isOn = on;
        updateStatus();
    }

    public boolean isOn() {
        return isOn;
    }

    @Override
    public void setEnabled(boolean enabled) {
        // super.setEnabled runs first so that updateStatus reads the new isEnabled value.
        super.setEnabled(enabled);
        updateStatus();
    }

    private void generateTextView() {
        textView = new TextView(getContext());
        textView.setId(View.generateViewId());
        textView.setText("UVC");
        textView.setMaxLines(1);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        textView.setTypeface(Typeface.DEFAULT_BOLD);
        addView(textView);

        ConstraintSet constraintSet = new ConstraintSet();
        // Cloning after addView lets the set see the label's id; centring on both axes puts it in
        // the middle of the button.
        constraintSet.clone(this);
        constraintSet.centerHorizontally(textView.getId(), ConstraintSet.PARENT_ID);
        constraintSet.centerVertically(textView.getId(), ConstraintSet.PARENT_ID);
        constraintSet.applyTo(this);
    }

    private void updateStatus() {
        // Lit needs both flags. On but disabled gives the disabled grey on label and border; off
        // but enabled gives the subtitle colour.
        boolean lit = isOn && isEnabled();
        int offColorResId = isEnabled() ? R.color.subtitle : R.color.disabled;
        textView.setTextColor(lit ? ON_COLOR : ContextCompat.getColor(getContext(), offColorResId));
        this.borderDrawable.setOn(lit);
        invalidate();
    }
}
