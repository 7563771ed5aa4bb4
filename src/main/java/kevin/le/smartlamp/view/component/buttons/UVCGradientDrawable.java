/*
 * Strokes a rounded rectangle around the shape that ShadowDrawable.computeShapeRect derives from
 * the bounds and the shared ShadowAttribute. draw recomputes that rectangle, the corner radius and
 * the stroke width on every call, so size changes need no separate hook. setOn only stores the
 * flag and asks for a redraw. The flag picks between a diagonal gradient shader and a flat grey
 * colour.
 */
package kevin.le.smartlamp.view.component.buttons;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import kevin.le.smartlamp.view.component.shadow.ShadowAttribute;
import kevin.le.smartlamp.view.component.shadow.ShadowDrawable;

/**
 * Border around the same rounded shape that ShadowDrawable fills: a violet-to-blue gradient while
 * on, a thin light grey line while off. Meant to be layered over the button's shadow drawable.
 */
public class UVCGradientDrawable extends Drawable {

    private static final int START_COLOR = Color.parseColor("#7E57C2");
    private static final int END_COLOR = Color.parseColor("#42A5F5");
    private static final int OFF_COLOR = Color.parseColor("#E0E0E0");

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Scratch rectangle passed to computeShapeRect on each draw and then inset in place, so it is
     * never kept between draws.
     */
    private final RectF shapeRect = new RectF();
    private final ShadowAttribute shadowAttribute;
    private final float cornerRadiusRatio;
    private boolean on = false;

    public UVCGradientDrawable(ShadowAttribute shadowAttribute, float cornerRadiusRatio) {
        this.shadowAttribute = shadowAttribute;
        this.cornerRadiusRatio = cornerRadiusRatio;
        paint.setStyle(Paint.Style.STROKE);
    }

    public void setOn(boolean on) {
        this.on = on;
        invalidateSelf();
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        ShadowDrawable.computeShapeRect(getBounds(), shadowAttribute, shapeRect);
        // Bounds too small to leave a positive shape leave nothing to draw.
        if (shapeRect.width() <= 0 || shapeRect.height() <= 0) {
            return;
        }

        // The radius is taken before the stroke inset. For example, a ratio of 0.15 on a 200 x 100
        // shape gives 15.
        float cornerRadius = cornerRadiusRatio * Math.min(shapeRect.width(), shapeRect.height());
        // The stroke is centred on the shape's edge, so half of it is drawn inside.
        float strokeWidth = Math.max(2f, Math.min(shapeRect.width(), shapeRect.height()) * (on ? 0.05f : 0.015f));
        // Insetting by half the stroke keeps the whole line inside the shape. The width is 5% of
        // the shorter side while on and 1.5% while off, never below 2 px: a 200 x 100 shape gets 5
        // px on and 2 px off (1.5 raised to 2).
        shapeRect.inset(strokeWidth / 2f, strokeWidth / 2f);
        paint.setStrokeWidth(strokeWidth);
        if (on) {
            // The gradient runs corner to corner of the inset rectangle and is rebuilt on each
            // draw, so it follows the current size.
            paint.setShader(new LinearGradient(shapeRect.left, shapeRect.top, shapeRect.right, shapeRect.bottom,
                    START_COLOR, END_COLOR, Shader.TileMode.CLAMP));
        } else {
            // The shader has to be cleared, because a set shader overrides the paint colour and
            // the gradient would otherwise stay.
            paint.setShader(null);
            paint.setColor(OFF_COLOR);
        }
        canvas.drawRoundRect(shapeRect, cornerRadius, cornerRadius, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        // Alpha and colour filter go to the one Paint, so they apply to both the on look and the
        // off look.
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Reported as translucent because only the outline is painted and its edges are
        // anti-aliased.
        return PixelFormat.TRANSLUCENT;
    }
}
