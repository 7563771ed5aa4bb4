/*
 * Builds a timer card with an icon, a "timer" title and a line showing a start–end time range,
 * positioned by a horizontal guideline at 20% of the height and a vertical one at 10% of the
 * width. `init` creates the parts in dependency order: the guidelines before the icon that
 * attaches to them, the icon before the title that sits beside it, and the title before the time
 * text placed under it. Each step clones the current constraints, adds its own and applies them
 * back. Setting either the start or the end second count rewrites the time text straight away.
 */
package kevin.le.smartlamp.view.component.buttons;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.content.ContextCompat;

import java.util.concurrent.TimeUnit;

import kevin.le.smartlamp.R;
import kevin.le.smartlamp.model.Utils;
import kevin.le.smartlamp.view.component.shadow.ShadowAttribute;
import kevin.le.smartlamp.view.component.shadow.ShadowButton;

public class TimerButton extends ShadowButton {
    private Guideline topGuideline, leftGuideline;
    private ImageView icon;
    private TextView title, settingTime;

    /**
     * Both default to 0, which `updateStatus` shows as the "not set" text.
     */
    private long startSeconds, endSeconds;

    public TimerButton(Context context) {
        // A null attribute set gives the same result as inflating with no XML attributes.
        super(context, null);
        init();
    }

    public TimerButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void setStartSeconds(long start) {
        this.startSeconds = start;
        updateStatus();
    }

    public void setEndSeconds(long end) {
        this.endSeconds = end;
        updateStatus();
    }

    public long getStartSeconds() {
        return this.startSeconds;
    }

    public long getEndSeconds() {
        return this.endSeconds;
    }

    private void updateStatus() {
        // Both values must be positive to show a range. If either is 0 or negative, for example
        // start 0 and end 3600, the "not set" text is shown instead.
        if (this.startSeconds > 0 && this.endSeconds > 0) {
            settingTime.setText(String.format(getResources().getString(R.string.timer_format),
                    getTimeTextFromSeconds(this.startSeconds), getTimeTextFromSeconds(this.endSeconds)));
        } else {
            settingTime.setText(R.string.not_setting);
        }
    }

    private void init() {
        initShadow();
        generateTopGuideline();
        generateLeftGuideline();
        initIcon();
        initTitle();
        initSettingTime();
    }

    private void initShadow() {
        shadowAttribute = new ShadowAttribute(Color.parseColor("#20000000"), 25, new Point(0, 4));
        // The pressed attribute keeps the colour but changes the other two values. Only the normal
        // attribute is applied here, and no border layer is added.
        pressedShadowAttribute = new ShadowAttribute(Color.parseColor("#20000000"), 20, new Point(0, 0));

        this.shadowDrawable.setShadowAttribute(this.shadowAttribute);
    }

    private void generateTopGuideline() {
        topGuideline = new Guideline(getContext());
        topGuideline.setId(View.generateViewId());

        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // A horizontal orientation makes this a horizontal line, so its percent is measured down
        // the height.
        params.orientation = ConstraintLayout.LayoutParams.HORIZONTAL;

        topGuideline.setLayoutParams(params);
        addView(topGuideline);

        topGuideline.setGuidelinePercent(0.2f);
    }

    private void generateLeftGuideline() {
        leftGuideline = new Guideline(getContext());
        leftGuideline.setId(View.generateViewId());

        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.orientation = ConstraintLayout.LayoutParams.VERTICAL;

        leftGuideline.setLayoutParams(params);
        addView(leftGuideline);

        // This vertical line sits 10% of the width from the left edge.
        leftGuideline.setGuidelinePercent(0.1f);
    }

    private void initIcon() {
        icon = new ImageView(getContext());
        icon.setId(View.generateViewId());
        icon.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        icon.setImageResource(R.drawable.ic_timer);
        icon.setColorFilter(ContextCompat.getColor(getContext(), R.color.title));

        addView(icon);

        ConstraintSet set = new ConstraintSet();
        set.clone(this);

        // The width is fixed at 24 dp converted to pixels. The height uses match-constraint with a
        // 1:1 ratio, so it equals the width.
        set.constrainWidth(icon.getId(), Utils.dpToPx(24));
        set.constrainHeight(icon.getId(), ConstraintSet.MATCH_CONSTRAINT);
        set.setDimensionRatio(icon.getId(), "1:1");
        // The icon's top and left edges sit on the two guidelines, so it follows them as the
        // button resizes.
        set.connect(icon.getId(), ConstraintSet.TOP, topGuideline.getId(), ConstraintSet.TOP);
        set.connect(icon.getId(), ConstraintSet.LEFT, leftGuideline.getId(), ConstraintSet.LEFT);

        set.applyTo(this);
    }

    private void initTitle() {
        title = new TextView(getContext());
        title.setId(View.generateViewId());
        title.setTextColor(ContextCompat.getColor(getContext(), R.color.title));
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        title.setText(R.string.timer);

        addView(title);

        ConstraintSet set = new ConstraintSet();
        set.clone(this);

        set.connect(title.getId(), ConstraintSet.TOP, icon.getId(), ConstraintSet.TOP);
        // The title's top lines up with the icon's top, and it starts 8 dp to the right of the
        // icon.
        set.connect(title.getId(), ConstraintSet.LEFT, icon.getId(), ConstraintSet.RIGHT, Utils.dpToPx(8));

        set.applyTo(this);
    }

    private void initSettingTime() {
        settingTime = new TextView(getContext());
        settingTime.setId(View.generateViewId());
        settingTime.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        settingTime.setTextColor(ContextCompat.getColor(getContext(), R.color.title));
        settingTime.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        settingTime.setText(R.string.not_setting);

        addView(settingTime);

        ConstraintSet set = new ConstraintSet();
        set.clone(this);

        set.connect(settingTime.getId(), ConstraintSet.TOP, title.getId(), ConstraintSet.BOTTOM);
        // With the top tied to the title's bottom and the bottom tied to the parent, the 0.2 bias
        // below keeps the text nearer the title than the button's bottom edge.
        set.connect(settingTime.getId(), ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
        set.connect(settingTime.getId(), ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT);
        // Connecting both the left and right sides to the parent centres the text across the
        // button.
        set.connect(settingTime.getId(), ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT);
        set.setVerticalBias(settingTime.getId(), 0.2f);

        set.applyTo(this);
    }

    private String getTimeTextFromSeconds(long seconds) {
        // Hours are whole hours, and minutes are the total minutes minus those hours. For example,
        // 27000 s gives 7 h and 450 − 420 = 30 min. Leftover seconds are dropped, and hours do not
        // wrap at 24, so 90000 s gives 25 h and 0 min.
        return String.format(getResources().getString(R.string.time_format),
                TimeUnit.SECONDS.toHours(seconds),
                TimeUnit.SECONDS.toMinutes(seconds) - TimeUnit.HOURS.toMinutes(TimeUnit.SECONDS.toHours(seconds)));
    }
}
