package kevin.le.smartlamp.view.component.shadow;

import android.graphics.Point;

import androidx.annotation.ColorInt;

/**
 * Colour, blur radius (px) and offset (px) of a drawn shadow.
 */
public class ShadowAttribute {
    @ColorInt
    public final int color;
    public final int radius;
    public final Point offset;

    public ShadowAttribute(@ColorInt int color, int radius, Point offset) {
        this.color = color;
        this.radius = radius;
        this.offset = offset;
    }

    /**
     * Space kept between the view's edge and the shape, so the blur and the offset fit inside
     * the view. For example radius 36 and offset (0, 4) give 31 px.
     */
    public float getInset() {
        return radius * 0.75f + Math.max(Math.abs(offset.x), Math.abs(offset.y));
    }
}
