package kevin.le.smartlamp.view.component.shadow;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

/**
 * ImageView that draws a soft oval ground shadow under its image.
 */
public class ShadowImageView extends AppCompatImageView {

    private final Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float shadowRadiusX;

    public ShadowImageView(Context context) {
        super(context);
    }

    public ShadowImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The oval spans 70% of the width; the gradient fades from a light grey to nothing.
        shadowRadiusX = w * 0.35f;
        if (shadowRadiusX > 0) {
            shadowPaint.setShader(new RadialGradient(0, 0, shadowRadiusX,
                    new int[] { Color.parseColor("#40000000"), Color.TRANSPARENT }, null, Shader.TileMode.CLAMP));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (shadowRadiusX > 0 && getDrawable() != null) {
            // A circle squashed to an oval one sixth as high, near the bottom edge.
            float shadowRadiusY = Math.min(shadowRadiusX / 6f, getHeight() * 0.08f);
            canvas.save();
            canvas.translate(getWidth() / 2f, getHeight() - shadowRadiusY);
            canvas.scale(1f, shadowRadiusY / shadowRadiusX);
            canvas.drawCircle(0, 0, shadowRadiusX, shadowPaint);
            canvas.restore();
        }
        super.onDraw(canvas);
    }
}
