/*
 * Builds a shadowed fan button whose icon spins while it is on. isOn and clockwise are plain
 * flags. The RotateAnimation is created lazily, by the first setSpeedRate call or by setClockwise
 * while on; until then setOn only changes the tint. updateStatus shows the active tint only when
 * the button is both on and enabled.
 */
package kevin.le.smartlamp.view.component.buttons;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import androidx.annotation.ColorInt;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;

import kevin.le.smartlamp.R;
import kevin.le.smartlamp.view.component.shadow.ShadowAttribute;
import kevin.le.smartlamp.view.component.shadow.ShadowButton;

public class FanPowerButton extends ShadowButton {

    private AppCompatImageView image;
    private Animation rotateAnimation;

    /**
     * Starts on, so an enabled new button shows the active tint.
     */
    private boolean isOn = true;
    private boolean clockwise = true;

    public FanPowerButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void setOn(boolean on) {
        isOn = on;
        updateStatus();

        // Before the animation exists there is nothing to start or stop.
        if (rotateAnimation == null) {
            return;
        }

        if (on) {
            image.startAnimation(rotateAnimation);
        } else {
            // Clearing, cancelling and resetting together stop the spin and return the animation
            // to its initial state, so a later startAnimation begins afresh.
            image.clearAnimation();
            rotateAnimation.cancel();
            rotateAnimation.reset();
        }
    }

    public boolean isOn() {
        return isOn;
    }

    public void setClockwise(boolean clockwise) {
        this.clockwise = clockwise;
        // While on, the animation is rebuilt in the new direction with the 1250 ms default
        // duration. While off only the flag changes, and a later setOn(true) restarts the existing
        // animation in its old direction.
        if (isOn) {
            setRotateAnimation();
        }
    }

    /**
     * The first call builds the animation and starts it only while on. Later calls only change
     * the duration, and only while on.
     */
    public void setSpeedRate(float rate) {
        if (rotateAnimation == null) {
            setRotateAnimation();
            // setRotateAnimation always starts the animation, so when off it is stopped again at
            // once.
            if (!isOn) {
                setOn(false);
            }
        }

        if (isOn) {
            // One turn takes 1250 ms at rate 0 and 500 ms at rate 1
            int duration = (int) ((1.25f - rate * 0.75f) * 1000);
            // E.g. rate 0.4 gives (1.25 - 0.4 * 0.75) * 1000 = 950 ms per turn. The rate is not
            // stored, so a rate sent while off is not applied later.
            rotateAnimation.setDuration(duration);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);

        // Update image color
        updateStatus();
    }

    private void init() {
        // Init shadow attributes
        @ColorInt int shadowColor = Color.parseColor("#20000000");
        this.shadowAttribute = new ShadowAttribute(shadowColor, 36, new Point(0, 4));
        this.pressedShadowAttribute = new ShadowAttribute(shadowColor, 20, new Point(0, 0));
        this.shadowDrawable.setShadowAttribute(shadowAttribute);

        // Generate image
        generateImage();

        // Init state
        updateStatus();
    }

    private void generateImage() {
        image = new AppCompatImageView(getContext());
        int imageId = View.generateViewId();
        image.setId(imageId);
        image.setImageResource(R.drawable.ic_fan);
        addView(image);

        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(this);
        constraintSet.connect(imageId, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
        constraintSet.connect(imageId, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
        constraintSet.connect(imageId, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT);
        constraintSet.connect(imageId, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT);
        constraintSet.constrainPercentWidth(imageId, 0.7f);
        constraintSet.applyTo(this);
    }

    private void updateStatus() {
        // Off or disabled both give the disabled colour.
        int condition = isOn && isEnabled() ? R.color.subtitle : R.color.disabled;
        int imageColor = ContextCompat.getColor(getContext(), condition);
        image.setColorFilter(imageColor);
    }

    private void setRotateAnimation() {
        // Clockwise runs from 0 to 360 degrees and counter-clockwise from 360 to 0, both about the
        // icon's centre, at a constant speed and repeating forever.
        if (clockwise) {
            rotateAnimation = new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        } else {
            rotateAnimation = new RotateAnimation(360, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        }
        rotateAnimation.setDuration(1250);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setRepeatCount(Animation.INFINITE);

        image.startAnimation(rotateAnimation);
    }
}
