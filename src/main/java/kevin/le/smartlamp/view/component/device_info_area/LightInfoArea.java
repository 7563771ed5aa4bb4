/*
 * Shows a white light's brightness and colour temperature as two value-and-caption pairs.
 * initSubview builds the four text views inside subviewContainer, adds a vertical guideline at its
 * midpoint, and anchors both pairs through one ConstraintSet. setBrightness and
 * setColorTemperature replace the "-" placeholder with formatted text. Every dispatchDraw
 * recomputes the text sizes from centerContainer's width.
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
 * Info area for a white light: brightness on the left half and colour temperature on the right
 * half of subviewContainer, each a bold percentage with its caption above it.
 */
public class LightInfoArea extends InfoArea {

    /**
     * These four fields are assigned only in initSubview, so setBrightness or setColorTemperature
     * called before it throws a NullPointerException.
     */
    private TextView brightnessTextView;
    private TextView brightnessTitleTextView;
    private TextView colorTemperatureTextView;
    private TextView colorTemperatureTitleTextView;

    public LightInfoArea(Context context) {
        super(context);
    }

    public LightInfoArea(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LightInfoArea(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public LightInfoArea(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public int getIconId() {
        return R.drawable.ic_light;
    }

    @Override
    public int getIconBackgroundColor() {
        return ContextCompat.getColor(getContext(), R.color.orange);
    }

    @Override
    public void initSubview() {
        // Each generate call adds its view to subviewContainer straight away, so all four are
        // children before the ConstraintSet clone below.
        brightnessTextView = generateValueTextView();
        brightnessTitleTextView = generateTitleTextView(R.string.brightness);
        colorTemperatureTextView = generateValueTextView();
        colorTemperatureTitleTextView = generateTitleTextView(R.string.temperature);

        Guideline centerGuideline = new Guideline(getContext());
        // ConstraintSet refers to views by id, so the guideline needs a generated id before it can
        // be used as an anchor.
        centerGuideline.setId(View.generateViewId());
        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // VERTICAL makes the guideline a vertical line, which divides the container into a left
        // and a right part.
        params.orientation = ConstraintLayout.LayoutParams.VERTICAL;
        centerGuideline.setLayoutParams(params);
        subviewContainer.addView(centerGuideline);
        // 0.5 puts the line at half the container's width, for example 200 px in a 400 px
        // container.
        centerGuideline.setGuidelinePercent(0.5f);

        ConstraintSet constraintSet = new ConstraintSet();
        // The clone copies the constraints of the children already added, so it has to come after
        // every addView above.
        constraintSet.clone(subviewContainer);
        placeField(constraintSet, brightnessTextView, brightnessTitleTextView,
                ConstraintSet.PARENT_ID, ConstraintSet.LEFT, centerGuideline.getId(), ConstraintSet.LEFT);
        placeField(constraintSet, colorTemperatureTextView, colorTemperatureTitleTextView,
                centerGuideline.getId(), ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT);
        // The connect calls only change the ConstraintSet; nothing moves until applyTo writes them
        // back to subviewContainer.
        constraintSet.applyTo(subviewContainer);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // The sizes are reset on every draw, so they follow centerContainer's current width rather
        // than its width when initSubview ran.
        updateSubview();
    }

    public void setBrightness(int value) {
        // The value is the single format argument to the percent string resource; the same
        // resource is used by setColorTemperature.
        brightnessTextView.setText(String.format(getResources().getString(R.string.percent), value));
    }

    public void setColorTemperature(int value) {
        colorTemperatureTextView.setText(String.format(getResources().getString(R.string.percent), value));
    }

    /**
     * The value sits at the bottom, centred between the two anchors; the caption stacks on it.
     */
    private void placeField(ConstraintSet constraintSet, TextView value, TextView title,
                            int leftId, int leftSide, int rightId, int rightSide) {
        // Connecting both left and right centres the value horizontally between the two anchors.
        constraintSet.connect(value.getId(), ConstraintSet.LEFT, leftId, leftSide);
        constraintSet.connect(value.getId(), ConstraintSet.RIGHT, rightId, rightSide);
        constraintSet.connect(value.getId(), ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);

        constraintSet.connect(title.getId(), ConstraintSet.LEFT, leftId, leftSide);
        constraintSet.connect(title.getId(), ConstraintSet.RIGHT, rightId, rightSide);
        // Attaching the caption's bottom to the value's top keeps the caption directly above the
        // value at any text size.
        constraintSet.connect(title.getId(), ConstraintSet.BOTTOM, value.getId(), ConstraintSet.TOP);
    }

    private TextView generateValueTextView() {
        TextView textView = new TextView(getContext());
        // A generated id is required because placeField connects views by id.
        textView.setId(View.generateViewId());
        // The "-" stays as a placeholder until a setter runs.
        textView.setText("-");
        textView.setTextColor(ContextCompat.getColor(getContext(), R.color.title));
        // The view's current typeface is kept and only the bold style is added.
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
     * Same sizing as the mono light area: values at 10% of centerContainer's width, captions at
     * 60% of that.
     */
    private void updateSubview() {
        // For example, a 500 px wide centerContainer gives 50 px converted to sp for the values
        // and 60% of that, 30 px worth, for the captions.
        float textSizeFromWidth = Utils.pxToSp(centerContainer.getWidth() * 0.1f);
        brightnessTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeFromWidth);
        colorTemperatureTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeFromWidth);
        brightnessTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeFromWidth * 0.6f);
        colorTemperatureTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeFromWidth * 0.6f);
    }
}
