/*
 * ShadowButton with a centred bold label that can be switched on and off; the label comes from the
 * layout's android:text, with a string resource as fallback. The constructor sets the shadows,
 * builds the TextView, then calls updateStatus, which colours the text and background from isOn
 * and isEnabled. setOn and setEnabled call updateStatus again.
 */
package kevin.le.smartlamp.view.component.buttons;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;

import kevin.le.smartlamp.R;
import kevin.le.smartlamp.view.component.shadow.ShadowAttribute;
import kevin.le.smartlamp.view.component.shadow.ShadowButton;

/**
 * Toggle-style shadow button with a centred label (the layout's android:text, "Natural wind" when
 * absent): blue text on a pale blue background while on, grey on white while off or disabled.
 */
public class NaturalWindButton extends ShadowButton {

    private static final int ON_COLOR = Color.parseColor("#2F80ED");
    private static final int ON_BACKGROUND = Color.parseColor("#E3EEFF");

    private TextView textView;
    /**
     * Starts true, so a new button is shown lit until setOn(false) or setEnabled(false) is called.
     */
    private boolean isOn = true;

    public NaturalWindButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Init shadow attributes
        @ColorInt int shadowColor = Color.parseColor("#20000000");
        this.shadowAttribute = new ShadowAttribute(shadowColor, 25, new Point(0, 4));
        this.pressedShadowAttribute = new ShadowAttribute(shadowColor, 20, new Point(0, 0));
        this.shadowDrawable.setShadowAttribute(shadowAttribute);

        // Only android:text is read from the attributes, and the array is recycled straight after.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, new int[] { android.R.attr.text });
        CharSequence text = typedArray.getText(0);
        typedArray.recycle();

        generateTextView(text != null ? text : getResources().getString(R.string.natural_wind));
        // Must follow generateTextView, because updateStatus writes to textView.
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
        super.setEnabled(enabled);
        updateStatus();
    }

    private void generateTextView(CharSequence text) {
        textView = new TextView(getContext());
        // Width 0 (match constraints) lets the 75% percent width apply.
        textView.setLayoutParams(new ConstraintLayout.LayoutParams(0, ConstraintLayout.LayoutParams.WRAP_CONTENT));
        // An id is needed so the ConstraintSet below can address the view.
        textView.setId(View.generateViewId());
        textView.setText(text);
        textView.setMaxLines(2);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setTypeface(Typeface.DEFAULT_BOLD);
        textView.setTextAlignment(TEXT_ALIGNMENT_CENTER);
        addView(textView);

        ConstraintSet constraintSet = new ConstraintSet();
        // Cloned after addView so the set holds the new label along with the existing children's
        // constraints.
        constraintSet.clone(this);
        // Tying all four sides to the parent centres the label both ways.
        constraintSet.connect(textView.getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
        constraintSet.connect(textView.getId(), ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
        constraintSet.connect(textView.getId(), ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT);
        constraintSet.connect(textView.getId(), ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT);
        // The label spans 75% of the button's width, 90 px in a 120 px button, and wraps to at
        // most two lines within it.
        constraintSet.constrainPercentWidth(textView.getId(), 0.75f);
        constraintSet.applyTo(this);
    }

    private void updateStatus() {
        boolean lit = isOn && isEnabled();
        // Off but enabled uses the subtitle colour; disabled uses the disabled colour regardless
        // of isOn.
        int offColorResId = isEnabled() ? R.color.subtitle : R.color.disabled;
        textView.setTextColor(lit ? ON_COLOR : ContextCompat.getColor(getContext(), offColorResId));
        this.shadowDrawable.setBackgroundColor(lit ? ON_BACKGROUND : Color.WHITE);
        invalidate();
    }
}
