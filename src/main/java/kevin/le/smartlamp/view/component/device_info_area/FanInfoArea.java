/*
 * Fills InfoArea's subviewContainer with two value-and-caption pairs, split by a vertical
 * guideline at half the width. initSubview runs from InfoArea's constructor, so every view exists
 * before this class's constructors return. dispatchDraw resizes all four texts from
 * centerContainer's width on each draw. setStrength and setRPM only replace the value text.
 */
package kevin.le.smartlamp.view.component.device_info_area;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.content.ContextCompat;

import kevin.le.smartlamp.R;
import kevin.le.smartlamp.model.Utils;

/**
 * Info area for a fan: speed as a percentage on the left half and the measured RPM on the right
 * half of subviewContainer, each bold with its caption above it.
 */
public class FanInfoArea extends InfoArea {

    /**
     * These fields have no initialisers. The values assigned during InfoArea's constructor
     * therefore survive, because an initialiser here would run afterwards and overwrite them.
     */
    private TextView strengthTextView;
    private TextView strengthTitleTextView;
    private TextView rpmTextView;
    private TextView rpmTitleTextView;

    public FanInfoArea(Context context) {
        super(context);
    }

    public FanInfoArea(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FanInfoArea(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public FanInfoArea(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public int getIconId() {
        return R.drawable.ic_fan;
    }

    @Override
    public int getIconBackgroundColor() {
        return ContextCompat.getColor(getContext(), R.color.primary);
    }

    @Override
    public void initSubview() {
        strengthTextView = generateValueTextView();
        strengthTitleTextView = generateTitleTextView(R.string.speed);
        rpmTextView = generateValueTextView();
        rpmTitleTextView = generateTitleTextView(R.string.rpm);

        // The guideline is placed at 50% of subviewContainer's width and is the boundary between
        // the two halves.
        Guideline centerGuideline = new Guideline(getContext());
        centerGuideline.setId(View.generateViewId());
        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // A vertical orientation makes the percent measure across the width, so the line splits
        // left from right.
        params.orientation = ConstraintLayout.LayoutParams.VERTICAL;
        centerGuideline.setLayoutParams(params);
        subviewContainer.addView(centerGuideline);
        centerGuideline.setGuidelinePercent(0.5f);

        ConstraintSet constraintSet = new ConstraintSet();
        // Cloned after all five children are added, so the set knows every id it connects.
        constraintSet.clone(subviewContainer);
        // Speed is centred between the parent's left and the guideline.
        placeField(constraintSet, strengthTextView, strengthTitleTextView,
                ConstraintSet.PARENT_ID, ConstraintSet.LEFT, centerGuideline.getId(), ConstraintSet.LEFT);
        // RPM is centred between the guideline and the parent's right.
        placeField(constraintSet, rpmTextView, rpmTitleTextView,
                centerGuideline.getId(), ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT);
        constraintSet.applyTo(subviewContainer);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Sizes are updated after the children are drawn, so a width change shows from the next
        // frame. When the size is unchanged, setTextSize sets the same value again.
        updateSubview();
    }

    public void setStrength(int value) {
        // R.string.percent is used as a format string that takes the one int.
        strengthTextView.setText(String.format(getResources().getString(R.string.percent), value));
    }

    public void setRPM(int value) {
        rpmTextView.setText(String.valueOf(value));
    }

    /**
     * The value sits at the bottom, centred between the two anchors; the caption stacks on it.
     */
    private void placeField(ConstraintSet constraintSet, TextView value, TextView title,
                            int leftId, int leftSide, int rightId, int rightSide) {
        // Linking both sides to the two anchors centres the view between them.
        constraintSet.connect(value.getId(), ConstraintSet.LEFT, leftId, leftSide);
        constraintSet.connect(value.getId(), ConstraintSet.RIGHT, rightId, rightSide);
        constraintSet.connect(value.getId(), ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);

        constraintSet.connect(title.getId(), ConstraintSet.LEFT, leftId, leftSide);
        constraintSet.connect(title.getId(), ConstraintSet.RIGHT, rightId, rightSide);
        constraintSet.connect(title.getId(), ConstraintSet.BOTTOM, value.getId(), ConstraintSet.TOP);
    }

    private TextView generateValueTextView() {
        TextView textView = new TextView(getContext());
        textView.setId(View.generateViewId());
        // Shows a dash until a value is set.
        textView.setText("-");
        textView.setTextColor(ContextCompat.getColor(getContext(), R.color.title));
        textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
        subviewContainer.addView(textView);
        return textView;
    }

    private TextView generateTitleTextView(int resourceID) {
        TextView textView = new TextView(getContext());
        textView.setId(View.generateViewId());
        textView.setText(resourceID);
        textView.setTextColor(ContextCompat.getColor(getContext(), R.color.caption));
        subviewContainer.addView(textView);
        return textView;
    }

    /**
     * Same sizing as the light areas: values at 10% of centerContainer's width, captions at
     * 60% of that.
     */
    private void updateSubview() {
        // For example, a 300 px wide centerContainer gives 30 px for values and 18 px for
        // captions, each converted with Utils.pxToSp.
        float textSizeFromWidth = Utils.pxToSp(centerContainer.getWidth() * 0.1f);
        strengthTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeFromWidth);
        rpmTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeFromWidth);
        strengthTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeFromWidth * 0.6f);
        rpmTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeFromWidth * 0.6f);
    }
}
