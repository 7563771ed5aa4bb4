package kevin.le.smartlamp.view.component.shadow;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A filled rounded rectangle with a blurred shadow under it. The shape is inset from the bounds
 * by the shadow attribute's inset, and its corner radius is cornerRadiusRatio of its shorter side.
 */
public class ShadowDrawable extends Drawable {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF shapeRect = new RectF();
    private final float cornerRadiusRatio;

    /** Decides the shape's inset. */
    private ShadowAttribute shadowAttribute;
    /** The shadow actually drawn; differs from shadowAttribute only while pressed. */
    private ShadowAttribute drawnShadow;
    @ColorInt
    private int backgroundColor = Color.WHITE;
    private int alpha = 255;

    public ShadowDrawable(ShadowAttribute shadowAttribute, float cornerRadiusRatio) {
        this.shadowAttribute = shadowAttribute;
        this.drawnShadow = shadowAttribute;
        this.cornerRadiusRatio = cornerRadiusRatio;
    }

    public void setShadowAttribute(ShadowAttribute shadowAttribute) {
        this.shadowAttribute = shadowAttribute;
        this.drawnShadow = shadowAttribute;
        invalidateSelf();
    }

    /**
     * Draws another shadow (the pressed one) without moving the shape.
     */
    public void setDrawnShadow(ShadowAttribute shadow) {
        this.drawnShadow = shadow;
        invalidateSelf();
    }

    public void setBackgroundColor(@ColorInt int color) {
        this.backgroundColor = color;
        invalidateSelf();
    }

    /**
     * The rectangle of the shape for the given bounds, shared with drawables layered on top.
     */
    public static void computeShapeRect(Rect bounds, ShadowAttribute attribute, RectF out) {
        float inset = attribute.getInset();
        out.set(bounds.left + inset, bounds.top + inset, bounds.right - inset, bounds.bottom - inset);
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        computeShapeRect(getBounds(), shadowAttribute, shapeRect);
        if (shapeRect.width() <= 0 || shapeRect.height() <= 0) {
            return;
        }

        float cornerRadius = cornerRadiusRatio * Math.min(shapeRect.width(), shapeRect.height());
        paint.setColor(backgroundColor);
        paint.setAlpha(Color.alpha(backgroundColor) * alpha / 255);
        if (drawnShadow.radius > 0) {
            paint.setShadowLayer(drawnShadow.radius, drawnShadow.offset.x, drawnShadow.offset.y, drawnShadow.color);
        } else {
            paint.clearShadowLayer();
        }
        canvas.drawRoundRect(shapeRect, cornerRadius, cornerRadius, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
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
        return PixelFormat.TRANSLUCENT;
    }
}
