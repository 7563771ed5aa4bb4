/*
 * Custom view that draws one filled circle in its centre: green with a green glow when on, the
 * disabled colour with no glow when off. isOn stores the state and invalidates, and onDraw picks
 * colour and shadow from it on the next pass.
 */
package kevin.le.smartlamp.view.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import kevin.le.smartlamp.R;

/**
 * Small round light: green with a soft glow when on, flat grey when off.
 */
public class IndicatorLight extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean on = false;

    public IndicatorLight(Context context) {
        super(context);
    }

    public IndicatorLight(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void isOn(boolean on) {
        this.on = on;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // A quarter of the size is kept free around the dot for the glow.
        float radius = Math.min(getWidth(), getHeight()) / 2f * 0.75f;
        // A view with no width or height yet draws nothing.
        if (radius <= 0) {
            return;
        }

        if (on) {
            int green = Color.parseColor("#4CAF50");
            paint.setColor(green);
            paint.setShadowLayer(radius * 0.5f, 0, 0, green);
        } else {
            paint.setColor(ContextCompat.getColor(getContext(), R.color.disabled));
            // The paint is reused, so the glow set while on must be cleared here or it would
            // remain after switching off.
            paint.clearShadowLayer();
        }
        canvas.drawCircle(cx, cy, radius, paint);
    }
}
