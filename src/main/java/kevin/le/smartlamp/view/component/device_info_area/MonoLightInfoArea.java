/*
 * Shows a single brightness reading inside the InfoArea base layout. It places a bold value line
 * at the bottom of subviewContainer with a caption directly above it, and uses an orange light
 * icon. initSubview builds both text views and their constraints. setBrightness then replaces the
 * "-" placeholder with formatted text, so it needs initSubview to have run first. Each draw pass
 * rescales both text sizes from the current width of centerContainer.
 */
package kevin.le.smartlamp.view.component.device_info_area;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;

import kevin.le.smartlamp.R;
import kevin.le.smartlamp.model.Utils;

public class MonoLightInfoArea extends InfoArea {

    /**
     * Value and caption views created in initBrightnessField; both stay null until then.
     */
    private TextView brightnessTextView;
    private TextView brightnessTitleTextView;

    public MonoLightInfoArea(Context context) {
        super(context);
    }

    public MonoLightInfoArea(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MonoLightInfoArea(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MonoLightInfoArea(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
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
            initBrightnessField();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Text sizes are recomputed on every draw so they follow whatever width centerContainer
        // has after layout.
        updateSubview();
    }

    public void setBrightness(int value) {
        brightnessTextView.setText(String.format(getResources().getString(R.string.percent), value));
    }

    private void initBrightnessField() {
        brightnessTextView = generateValueTextView();
        brightnessTitleTextView = generateTitleTextView(R.string.brightness);

        ConstraintSet constraintSet = new ConstraintSet();
        // Both views must already be children of subviewContainer at this point, because the set
        // is cloned from the container's current children and applyTo only affects children that
        // are present.
        constraintSet.clone(subviewContainer);

        constraintSet.centerHorizontally(brightnessTextView.getId(), ConstraintSet.PARENT_ID);
        constraintSet.connect(brightnessTextView.getId(), ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);

        constraintSet.centerHorizontally(brightnessTitleTextView.getId(), ConstraintSet.PARENT_ID);
        // The caption's bottom is tied to the value's top, which stacks it just above the value.
        constraintSet.connect(brightnessTitleTextView.getId(), ConstraintSet.BOTTOM, brightnessTextView.getId(), ConstraintSet.TOP);

        constraintSet.applyTo(subviewContainer);
    }

    private TextView generateValueTextView() {
        TextView textView = new TextView(getContext());
        // A generated id is needed because ConstraintSet addresses views only by id.
        textView.setId(View.generateViewId());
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

    private void updateSubview() {
        // The value text is 10% of the container width, converted by Utils.pxToSp. For example, a
        // 400 px wide container gives 40 px. The caption gets 60% of that size.
        float textSizeFromWidth = Utils.pxToSp(centerContainer.getWidth() * 0.1f);
        brightnessTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeFromWidth);
        brightnessTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeFromWidth * 0.6f);
    }
}
