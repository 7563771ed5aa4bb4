/*
 * Fills InfoArea's subviewContainer with one value-and-caption pair, centred horizontally, with
 * the value on the bottom edge and the caption stacked above it. The views are built in
 * initSubview during InfoArea's constructor. dispatchDraw rescales their text from
 * centerContainer's width on each draw. setGroup only replaces the number shown.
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

/**
 * Info area for a group lamp: the selected group number, bold, with its caption above it.
 */
public class GroupInfoArea extends InfoArea {

    /**
     * These fields have no initialisers, so the views assigned during the superclass constructor
     * are not reset to null afterwards.
     */
    private TextView groupTextView;
    private TextView groupTitleTextView;

    public GroupInfoArea(Context context) {
        super(context);
    }

    public GroupInfoArea(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GroupInfoArea(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public GroupInfoArea(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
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
        groupTextView = generateValueTextView();
        groupTitleTextView = generateTitleTextView(R.string.control_type_group);

        ConstraintSet constraintSet = new ConstraintSet();
        // Cloned after both views are added, so the set has their ids.
        constraintSet.clone(subviewContainer);

        constraintSet.centerHorizontally(groupTextView.getId(), ConstraintSet.PARENT_ID);
        constraintSet.connect(groupTextView.getId(), ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);

        constraintSet.centerHorizontally(groupTitleTextView.getId(), ConstraintSet.PARENT_ID);
        // The caption's bottom is tied to the value's top, so the caption rises as the value text
        // grows.
        constraintSet.connect(groupTitleTextView.getId(), ConstraintSet.BOTTOM, groupTextView.getId(), ConstraintSet.TOP);

        constraintSet.applyTo(subviewContainer);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Resizing after drawing applies a width change from the next frame on.
        updateSubview();
    }

    public void setGroup(int group) {
        // Shows the number as plain decimal text, replacing the initial dash.
        groupTextView.setText(String.valueOf(group));
    }

    private TextView generateValueTextView() {
        TextView textView = new TextView(getContext());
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
        // With a resource id, setText loads the string from resources.
        textView.setText(resourceID);
        textView.setTextColor(ContextCompat.getColor(getContext(), R.color.caption));
        subviewContainer.addView(textView);
        return textView;
    }

    /**
     * Value text is 10% of centerContainer's width, the caption 60% of that.
     */
    private void updateSubview() {
        // For example, a 300 px wide centerContainer gives 30 px for the number and 18 px for the
        // caption, each converted with Utils.pxToSp.
        float textSizeFromWidth = Utils.pxToSp(centerContainer.getWidth() * 0.1f);
        groupTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeFromWidth);
        groupTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeFromWidth * 0.6f);
    }
}
