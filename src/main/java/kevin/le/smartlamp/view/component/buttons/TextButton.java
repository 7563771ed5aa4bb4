/*
 * ShadowButton with one bold, single-line label centred in it, taken from the layout's
 * android:text. The constructor sets the shadows, then builds and constrains the TextView. There
 * is no on/off state, and the label keeps the title colour set at creation.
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
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;

import kevin.le.smartlamp.R;
import kevin.le.smartlamp.view.component.shadow.ShadowAttribute;
import kevin.le.smartlamp.view.component.shadow.ShadowButton;

/**
 * Shadow button showing the layout's android:text centred. Callers restyle it by replacing the
 * shadow attributes and the shadow drawable's background colour.
 */
public class TextButton extends ShadowButton {

    private TextView textView;

    public TextButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Init shadow attributes
        @ColorInt int shadowColor = Color.parseColor("#20000000");
        // The normal shadow value (36) is larger and the pressed one (15) smaller than in the
        // toggle buttons, with the same colour and offsets.
        this.shadowAttribute = new ShadowAttribute(shadowColor, 36, new Point(0, 4));
        this.pressedShadowAttribute = new ShadowAttribute(shadowColor, 15, new Point(0, 0));
        this.shadowDrawable.setShadowAttribute(shadowAttribute);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, new int[] { android.R.attr.text });
        // getText returns null when the layout sets no android:text, and that null is passed on to
        // the label.
        CharSequence text = typedArray.getText(0);
        typedArray.recycle();

        generateTextView(text);
    }

    private void generateTextView(CharSequence text) {
        textView = new TextView(getContext());
        // The generated id lets the ConstraintSet address the label.
        textView.setId(View.generateViewId());
        textView.setText(text);
        textView.setMaxLines(1);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        textView.setTypeface(Typeface.DEFAULT_BOLD);
        textView.setTextColor(ContextCompat.getColor(getContext(), R.color.title));
        addView(textView);

        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(this);
        // Centring on both axes against the parent keeps the label in the middle whatever the
        // button's size, with the text limited to one line by setMaxLines(1).
        constraintSet.centerHorizontally(textView.getId(), ConstraintSet.PARENT_ID);
        constraintSet.centerVertically(textView.getId(), ConstraintSet.PARENT_ID);
        constraintSet.applyTo(this);
    }
}
