/*
 * Draws a value as a stroked arc with a thumb and turns drags near the ring into new values.
 * onDraw and the touch code share the size-based radius helpers, so the hit-test matches the drawn
 * ring at any view size. A drag starts on ACTION_DOWN near the ring and updates value through
 * updateFromTouch on each move. It calls the listener only when the whole percent changes, and
 * reportedPercent is reseeded from the current value at every drag start.
 */
package kevin.le.smartlamp.view.component.circular_slider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import kevin.le.smartlamp.R;

/**
 * Ring slider over a 270 degree arc with its gap at the bottom: 0 at the lower left, 1 at the
 * lower right, growing clockwise. Dragging the thumb along the ring reports the value (0 to 1)
 * whenever its whole percent differs from the one the drag last reported; setValue only moves the
 * thumb and reports nothing, so a device report arriving mid-drag does not swallow the next step.
 */
public class CircularSlider extends View {

    public interface OnCircularSliderChangeListener {
        void onChange(CircularSlider slider, float value);
    }

    /**
     * Canvas angles put 0 at three o'clock and grow clockwise, so 135 is the lower left and 135 +
     * 270 = 405, which is 45, the lower right.
     */
    private static final float START_ANGLE = 135f;
    private static final float SWEEP_ANGLE = 270f;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcRect = new RectF();

    private OnCircularSliderChangeListener listener;
    private float value = 0f;
    private boolean dragging = false;
    /**
     * The whole percent last reported in the current drag. It is seeded on ACTION_DOWN and
     * compared on each update.
     */
    private int reportedPercent;

    public CircularSlider(Context context) {
        super(context);
        init();
    }

    public CircularSlider(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void setOnCircularSliderChangeListener(OnCircularSliderChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Values outside 0 to 1 are clamped.
     */
    public void setValue(float value) {
        // Changes neither reportedPercent nor the listener state, so only a drag ever calls
        // onChange.
        this.value = Math.max(0f, Math.min(1f, value));
        invalidate();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        invalidate();
    }

    private void init() {
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeCap(Paint.Cap.ROUND);
        trackPaint.setColor(Color.parseColor("#DADADA"));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        thumbPaint.setStyle(Paint.Style.FILL);
    }

    private float getSize() {
        return Math.min(getWidth(), getHeight());
    }

    private float getTrackRadius() {
        // The track sits at 82% of half the shorter side; a 200 px view gives a radius of 82.
        return getSize() / 2f * 0.82f;
    }

    private float getThumbRadius() {
        // The thumb radius is 5% of the shorter side, 10 px for a 200 px view. It also sets the
        // touch tolerance.
        return getSize() * 0.05f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = getSize();
        if (size <= 0) {
            return;
        }

        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = getTrackRadius();
        // The stroke is 3.5% of the shorter side, shared by the track and the progress arc.
        float strokeWidth = size * 0.035f;
        arcRect.set(cx - radius, cy - radius, cx + radius, cy + radius);

        trackPaint.setStrokeWidth(strokeWidth);
        canvas.drawArc(arcRect, START_ANGLE, SWEEP_ANGLE, false, trackPaint);

        int activeColor = ContextCompat.getColor(getContext(), isEnabled() ? R.color.orange : R.color.disabled);
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setColor(activeColor);
        if (value > 0f) {
            // The progress sweeps value times 270 degrees; 0.5 gives 135 and ends straight up at
            // 270.
            canvas.drawArc(arcRect, START_ANGLE, SWEEP_ANGLE * value, false, progressPaint);
        }

        // Thumb: a white disc with a soft shadow and a coloured centre, on the arc at the value.
        double angle = Math.toRadians(START_ANGLE + SWEEP_ANGLE * value);
        float thumbX = cx + (float) (radius * Math.cos(angle));
        float thumbY = cy + (float) (radius * Math.sin(angle));
        float thumbRadius = getThumbRadius();
        thumbPaint.setColor(Color.WHITE);
        // The shadow is set only for the white disc and cleared before the centre dot, because the
        // same Paint is reused.
        thumbPaint.setShadowLayer(thumbRadius * 0.4f, 0, thumbRadius * 0.1f, Color.parseColor("#40000000"));
        canvas.drawCircle(thumbX, thumbY, thumbRadius, thumbPaint);
        thumbPaint.clearShadowLayer();
        thumbPaint.setColor(activeColor);
        canvas.drawCircle(thumbX, thumbY, thumbRadius * 0.45f, thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Only touches near the ring start a drag, so the middle stays free for other views.
                float dx = event.getX() - getWidth() / 2f;
                float dy = event.getY() - getHeight() / 2f;
                float distance = (float) Math.hypot(dx, dy);
                // Accepts touches within 2.5 thumb radii of the track. For a 200 px view that is
                // 82 ± 25 px from the centre.
                if (Math.abs(distance - getTrackRadius()) > getThumbRadius() * 2.5f) {
                    return false;
                }
                dragging = true;
                // Seeded from the current value so that the first update reports only if it lands
                // on a different percent.
                reportedPercent = (int) (value * 100);
                if (getParent() != null) {
                    // Stops a scrolling parent from intercepting the rest of the gesture while the
                    // thumb is dragged.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                updateFromTouch(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    updateFromTouch(event.getX(), event.getY());
                }
                // Moves in a gesture that never started a drag are not consumed.
                return dragging;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    // A drag that ends normally runs performClick, which calls any click listener
                    // set on the view; a cancel skips it.
                    performClick();
                }
                dragging = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                return true;
            default:
                return dragging;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /**
     * A touch in the bottom gap snaps to the nearer end, so dragging past an end stays there.
     */
    private void updateFromTouch(float x, float y) {
        // atan2 returns -180 to 180 degrees with y growing downward, the same direction Canvas
        // uses for angles.
        double degrees = Math.toDegrees(Math.atan2(y - getHeight() / 2f, x - getWidth() / 2f));
        // Adding 720 keeps the value positive before the modulo. A touch straight down (90
        // degrees) gives (90 - 135 + 720) % 360 = 315.
        float relative = (float) ((degrees - START_ANGLE + 720) % 360);
        if (relative > SWEEP_ANGLE) {
            // The gap is 90 degrees wide with its middle at 270 + 45 = 315. Above 315 snaps to 0,
            // and 270 to 315 snaps to 270, so straight down ends at 1.
            relative = relative > SWEEP_ANGLE + (360 - SWEEP_ANGLE) / 2f ? 0f : SWEEP_ANGLE;
        }

        float newValue = relative / SWEEP_ANGLE;
        // Truncates, so 0.999 gives 99 and only exactly 1 gives 100.
        int percent = (int) (newValue * 100);
        boolean percentChanged = percent != reportedPercent;
        reportedPercent = percent;
        value = newValue;
        invalidate();
        if (percentChanged && listener != null) {
            listener.onChange(this, value);
        }
    }
}
