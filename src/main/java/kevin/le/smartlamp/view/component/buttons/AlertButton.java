/*
 * Custom button built on ShadowButton that draws a warning triangle with an exclamation mark over
 * the shadow background. setOn and setEnabled both end in updateStatus, which sets the icon paint
 * and background colour from the two flags and invalidates; onDraw then draws with that paint. The
 * icon is lit only when the button is on and enabled. The view is made in code, with no layout
 * attributes.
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
 * Shadow button with a drawn warning triangle: red on a pale red background while on, grey on
 * white while off or disabled.
 */
public class AlertButton extends ShadowButton {

    private static final int ON_COLOR = Color.parseColor("#E53935");
    private static final int ON_BACKGROUND = Color.parseColor("#FDECEA");

    private final Paint iconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path trianglePath = new Path();
    private boolean isOn = false;

    public AlertButton(Context context) {
        super(context, null);
        // Init shadow attributes
        @ColorInt int shadowColor = Color.parseColor("#20000000");
        // The normal and pressed shadows share a colour; the pressed one has 20 instead of 25 and
        // no offset, and only the normal one is handed to the drawable at start.
        this.shadowAttribute = new ShadowAttribute(shadowColor, 25, new Point(0, 4));
        this.pressedShadowAttribute = new ShadowAttribute(shadowColor, 20, new Point(0, 0));
        this.shadowDrawable.setShadowAttribute(shadowAttribute);

        iconPaint.setStrokeCap(Paint.Cap.ROUND);
        iconPaint.setStrokeJoin(Paint.Join.ROUND);
        // Run once here so the initial off colours are set before the first draw.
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
        // Triangle outline 40% of the shorter side, with an exclamation mark inside.
        float size = Math.min(getWidth(), getHeight()) * 0.4f;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float half = size / 2f;
        // The stroke scales with the icon but never goes below 2 px: a 100×80 view gives size 32,
        // half 16 and stroke 3.2, with the apex at cy−16 and the base at cy+12.8.
        float stroke = Math.max(2f, size * 0.1f);

        trianglePath.reset();
        trianglePath.moveTo(cx, cy - half);
        trianglePath.lineTo(cx + half, cy + half * 0.8f);
        trianglePath.lineTo(cx - half, cy + half * 0.8f);
        trianglePath.close();
        iconPaint.setStyle(Paint.Style.STROKE);
        iconPaint.setStrokeWidth(stroke);
        canvas.drawPath(trianglePath, iconPaint);

        canvas.drawLine(cx, cy - half * 0.3f, cx, cy + half * 0.25f, iconPaint);
        iconPaint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(cx, cy + half * 0.55f, stroke * 0.6f, iconPaint);
    }

    private void updateStatus() {
        boolean lit = isOn && isEnabled();
        // Off but enabled uses the subtitle colour; disabled uses the disabled colour whatever
        // isOn is.
        int offColorResId = isEnabled() ? R.color.subtitle : R.color.disabled;
        iconPaint.setColor(lit ? ON_COLOR : ContextCompat.getColor(getContext(), offColorResId));
        this.shadowDrawable.setBackgroundColor(lit ? ON_BACKGROUND : Color.WHITE);
        invalidate();
    }
}
