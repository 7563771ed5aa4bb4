package kevin.le.smartlamp.view.component.circular_scale;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import kevin.le.smartlamp.R;

/**
 * Tick marks just inside a CircularSlider of the same bounds: 21 ticks over the same 270 degree
 * arc (gap at the bottom), every fifth one longer and darker.
 */
public class CircularScale extends View {

    private static final float START_ANGLE = 135f;
    private static final float SWEEP_ANGLE = 270f;
    private static final int TICK_COUNT = 21;

    private final Paint tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CircularScale(Context context) {
        super(context);
    }

    public CircularScale(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight());
        if (size <= 0) {
            return;
        }

        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The slider's track sits at 82% of the half size; the ticks end just inside it.
        float outer = size / 2f * 0.72f;
        tickPaint.setStrokeCap(Paint.Cap.ROUND);
        for (int i = 0; i < TICK_COUNT; i++) {
            boolean major = i % 5 == 0;
            float inner = size / 2f * (major ? 0.64f : 0.68f);
            tickPaint.setStrokeWidth(size * (major ? 0.01f : 0.006f));
            tickPaint.setColor(ContextCompat.getColor(getContext(), major ? R.color.caption : R.color.disabled));

            double angle = Math.toRadians(START_ANGLE + SWEEP_ANGLE * i / (TICK_COUNT - 1));
            float cos = (float) Math.cos(angle);
            float sin = (float) Math.sin(angle);
            canvas.drawLine(cx + inner * cos, cy + inner * sin, cx + outer * cos, cy + outer * sin, tickPaint);
        }
    }
}
