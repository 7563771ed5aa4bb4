/*
 * ShadowButton that draws a power symbol, an open ring with a vertical bar, in its centre. setOn
 * and setEnabled call updateStatus, which sets the stroke colour and background from isOn and
 * isEnabled and invalidates. onDraw sizes the symbol from the view's current size. It starts on,
 * and a layout can inflate it with attributes.
 */
package kevin.le.smartlamp.view.component.buttons;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import kevin.le.smartlamp.R;
import kevin.le.smartlamp.view.component.shadow.ShadowAttribute;
import kevin.le.smartlamp.view.component.shadow.ShadowButton;

/**
 * Shadow button with a drawn power symbol: orange on a warm background while on, grey on white
 * while off or disabled. A click does not change the state; setOn does.
 */
public class OnOffButton extends ShadowButton {

    private static final int ON_COLOR = Color.parseColor("#EA9B36");
    private static final int ON_BACKGROUND = Color.parseColor("#FFF3E3");

    private final Paint iconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcRect = new RectF();
    /**
     * Starts true, so the button is lit from creation until told otherwise.
     */
    private boolean isOn = true;

    public OnOffButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Init shadow attributes
        @ColorInt int shadowColor = Color.parseColor("#20000000");
        this.shadowAttribute = new ShadowAttribute(shadowColor, 25, new Point(0, 4));
        this.pressedShadowAttribute = new ShadowAttribute(shadowColor, 20, new Point(0, 0));
        this.shadowDrawable.setShadowAttribute(shadowAttribute);

        iconPaint.setStyle(Paint.Style.STROKE);
        iconPaint.setStrokeCap(Paint.Cap.ROUND);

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
        // The symbol is 40% of the shorter side: an open ring with a bar through its gap at the top.
        float size = Math.min(getWidth(), getHeight()) * 0.4f;
        float radius = size / 2f;
        float cx = getWidth() / 2f;
        // The centre is lowered by a tenth of the radius to balance the bar rising above the ring.
        float cy = getHeight() / 2f + radius * 0.1f;
        iconPaint.setStrokeWidth(Math.max(2f, size * 0.12f));
        arcRect.set(cx - radius, cy - radius, cx + radius, cy + radius);
        // Angles run clockwise from three o'clock: starting at −60° and sweeping 300° ends at
        // −120°, leaving a 60° gap centred on the top. In a 100×100 view the radius is 20, the
        // centre y is 52 and the stroke is 4.8, and the bar runs from y 28 to y 48.
        canvas.drawArc(arcRect, -60, 300, false, iconPaint);
        canvas.drawLine(cx, cy - radius * 1.2f, cx, cy - radius * 0.2f, iconPaint);
    }

    private void updateStatus() {
        boolean lit = isOn && isEnabled();
        int offColorResId = isEnabled() ? R.color.subtitle : R.color.disabled;
        iconPaint.setColor(lit ? ON_COLOR : ContextCompat.getColor(getContext(), offColorResId));
        this.shadowDrawable.setBackgroundColor(lit ? ON_BACKGROUND : Color.WHITE);
        invalidate();
    }
}
