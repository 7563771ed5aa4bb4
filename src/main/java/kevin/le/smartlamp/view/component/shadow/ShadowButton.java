package kevin.le.smartlamp.view.component.shadow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * Clickable ConstraintLayout drawn as a white rounded shape with a shadow. While pressed the
 * shadow switches to pressedShadowAttribute, so the button looks pushed in. Subclasses replace
 * the attributes and then pass shadowAttribute to shadowDrawable.
 */
public class ShadowButton extends ConstraintLayout {

    public ShadowAttribute shadowAttribute = new ShadowAttribute(Color.parseColor("#20000000"), 25, new Point(0, 4));
    public ShadowAttribute pressedShadowAttribute = new ShadowAttribute(Color.parseColor("#20000000"), 20, new Point(0, 0));
    /** Corner radius as a share of the shape's shorter side. */
    public float cornerRadiusRatio = 0.3f;
    public final ShadowDrawable shadowDrawable;

    public ShadowButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        shadowDrawable = new ShadowDrawable(shadowAttribute, cornerRadiusRatio);
        setBackground(shadowDrawable);
        setClickable(true);
        setWillNotDraw(false);
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        shadowDrawable.setDrawnShadow(pressed ? pressedShadowAttribute : shadowAttribute);
        invalidate();
    }
}
