/*
 * Builds a shadowed button that shows a clockwise or counter-clockwise arrow icon. The constructor
 * sets the resting and pressed shadows, adds a centred image child and paints it. setClockwise and
 * setEnabled both repaint through updateStatus, which picks the icon from the direction and the
 * tint from the enabled state.
 */
package kevin.le.smartlamp.view.component.buttons;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;

import kevin.le.smartlamp.R;
import kevin.le.smartlamp.view.component.shadow.ShadowAttribute;
import kevin.le.smartlamp.view.component.shadow.ShadowButton;

public class ClockDirectionButton extends ShadowButton {

    private AppCompatImageView image;
    /**
     * Starts true, so a new button shows the clockwise icon.
     */
    private boolean clockwise = true;

    public ClockDirectionButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Init shadow attributes
        @ColorInt int shadowColor = Color.parseColor("#20000000");
        // Both shadows share one colour and differ in their other two arguments; only the resting
        // shadow is installed here.
        this.shadowAttribute = new ShadowAttribute(shadowColor, 36, new Point(0, 4));
        this.pressedShadowAttribute = new ShadowAttribute(shadowColor, 20, new Point(0, 0));
        this.shadowDrawable.setShadowAttribute(shadowAttribute);

        // Generate image
        generateImage();

        // Init state
        updateStatus();
    }

    public void setClockwise(boolean clockwise) {
        this.clockwise = clockwise;
        updateStatus();
    }

    public boolean isClockwise() {
        return clockwise;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // updateStatus dereferences image, so a setEnabled call that comes before generateImage
        // has run is skipped. The constructor's own updateStatus later applies the enabled state.
        if (image != null) {
            updateStatus();
        }
    }

    private void generateImage() {
        image = new AppCompatImageView(getContext());
        int imageId = View.generateViewId();
        image.setId(imageId);
        addView(image);

        ConstraintSet constraintSet = new ConstraintSet();
        // Cloning the current layout first keeps the constraints of existing children, because
        // applyTo writes the whole set back. Linking all four edges to the parent centres the
        // image.
        constraintSet.clone(this);
        constraintSet.connect(imageId, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
        constraintSet.connect(imageId, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
        constraintSet.connect(imageId, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT);
        constraintSet.connect(imageId, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT);
        constraintSet.constrainPercentWidth(imageId, 0.7f);
        constraintSet.applyTo(this);
    }

    private void updateStatus() {
        int imageResId = clockwise ? R.drawable.ic_clockwise : R.drawable.ic_counter_clockwise;
        image.setImageResource(imageResId);

        // The colour is read when this runs, which here is construction, setClockwise and setEnabled.
        int imageColorResId = isEnabled() ? R.color.subtitle : R.color.disabled;
        int imageColor = ContextCompat.getColor(getContext(), imageColorResId);
        image.setColorFilter(imageColor);
    }
}
