/*
 * ShadowButton that draws a filled crescent moon centred in the view. setOn and setEnabled both
 * call updateStatus, which picks the icon colour and background from the two flags and
 * invalidates. onDraw rebuilds the crescent from the current size on each draw. It starts off and
 * is made in code without layout attributes.
 */
package kevin.le.smartlamp.view.component.buttons;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;

import androidx.annotation.ColorInt;
import androidx.core.content.ContextCompat;

import kevin.le.smartlamp.R;
import kevin.le.smartlamp.view.component.shadow.ShadowAttribute;
import kevin.le.smartlamp.view.component.shadow.ShadowButton;

/**
 * Shadow button with a drawn crescent moon: amber on a warm background while on, grey on white
 * while off or disabled.
 */
public class NightLightPowerButton extends ShadowButton {

    private static final int ON_COLOR = Color.parseColor("#EA9B36");
    private static final int ON_BACKGROUND = Color.parseColor("#FFF3E3");

    private final Paint iconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path moonPath = new Path();
    private final Path cutPath = new Path();
    private boolean isOn = false;

    public NightLightPowerButton(Context context) {
        super(context, null);
        // Init shadow attributes
        @ColorInt int shadowColor = Color.parseColor("#20000000");
        this.shadowAttribute = new ShadowAttribute(shadowColor, 25, new Point(0, 4));
        this.pressedShadowAttribute = new ShadowAttribute(shadowColor, 20, new Point(0, 0));
        this.shadowDrawable.setShadowAttribute(shadowAttribute);

        iconPaint.setStyle(Paint.Style.FILL);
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

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A disc 40% of the shorter side, minus the same disc moved up and to the right.
        float radius = Math.min(getWidth(), getHeight()) * 0.2f;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Both paths are reused between draws, so they are reset before being rebuilt.
        moonPath.reset();
        moonPath.addCircle(cx, cy, radius, Path.Direction.CW);
        cutPath.reset();
        cutPath.addCircle(cx + radius * 0.6f, cy - radius * 0.45f, radius * 0.85f, Path.Direction.CW);
        // op replaces moonPath with the difference, leaving only the part of the disc outside the
        // cut circle.
        moonPath.op(cutPath, Path.Op.DIFFERENCE);
        canvas.drawPath(moonPath, iconPaint);
    }

    private void updateStatus() {
        // Lit needs both flags; a disabled button is grey even when isOn is true.
        boolean lit = isOn && isEnabled();
        int offColorResId = isEnabled() ? R.color.subtitle : R.color.disabled;
        iconPaint.setColor(lit ? ON_COLOR : ContextCompat.getColor(getContext(), offColorResId));
        this.shadowDrawable.setBackgroundColor(lit ? ON_BACKGROUND : Color.WHITE);
        invalidate();
    }
}
