// Stand-in for the dhaval2404 colorpicker library's ColorPickerView (the library is not served).
package com.github.dhaval2404.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.dhaval2404.colorpicker.listener.ColorListener;

/**
 * A hue/saturation wheel at full brightness: hue runs clockwise from red at 3 o'clock and
 * saturation grows from white at the centre to the rim. A touch picks the colour drawn under it
 * and reports it to the listener.
 */
public class ColorPickerView extends View {

    private final Paint wheelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float[] hsv = {0f, 0f, 1f};
    private ColorListener listener;
    private float centerX;
    private float centerY;
    private float radius = 1f;

    public ColorPickerView(Context context) {
        this(context, null);
    }

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        markerPaint.setStyle(Paint.Style.STROKE);
        markerPaint.setStrokeWidth(4f);
    }

    public void setColorListener(ColorListener listener) {
        this.listener = listener;
    }

    /** Moves the marker to the colour's hue and saturation; brightness is not shown by the wheel. */
    public void setColor(int color) {
        Color.colorToHSV(color, hsv);
        hsv[2] = 1f;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        centerX = w / 2f;
        centerY = h / 2f;
        radius = Math.max(1f, Math.min(w, h) / 2f - 8f);
        int[] hues = new int[7];
        for (int i = 0; i < hues.length; i++) {
            hues[i] = Color.HSVToColor(new float[]{i * 60f % 360f, 1f, 1f});
        }
        Shader sweep = new SweepGradient(centerX, centerY, hues, null);
        Shader white = new RadialGradient(centerX, centerY, radius, Color.WHITE, 0x00FFFFFF, Shader.TileMode.CLAMP);
        wheelPaint.setShader(new ComposeShader(sweep, white, PorterDuff.Mode.SRC_OVER));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawCircle(centerX, centerY, radius, wheelPaint);
        double angle = Math.toRadians(hsv[0]);
        float x = centerX + (float) (Math.cos(angle) * hsv[1] * radius);
        float y = centerY + (float) (Math.sin(angle) * hsv[1] * radius);
        markerPaint.setColor(Color.WHITE);
        canvas.drawCircle(x, y, 14f, markerPaint);
        markerPaint.setColor(Color.DKGRAY);
        canvas.drawCircle(x, y, 17f, markerPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                pick(event.getX(), event.getY());
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    // The wheel's geometry gives the colour under (x, y): the angle is the hue and the distance
    // from the centre the saturation; a touch outside the rim takes the rim colour.
    private void pick(float x, float y) {
        float dx = x - centerX;
        float dy = y - centerY;
        float hue = (float) Math.toDegrees(Math.atan2(dy, dx));
        if (hue < 0) hue += 360f;
        hsv[0] = hue;
        hsv[1] = Math.min(1f, (float) Math.hypot(dx, dy) / radius);
        hsv[2] = 1f;
        invalidate();
        int color = Color.HSVToColor(hsv);
        if (listener != null) {
            listener.onColorSelected(color, String.format("#%06X", color & 0xFFFFFF));
        }
    }
}
