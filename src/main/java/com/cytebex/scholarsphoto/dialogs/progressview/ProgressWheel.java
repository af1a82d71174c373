package com.cytebex.scholarsphoto.dialogs.progressview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * Busy indicator: an arc of a circle that turns at a steady speed once spin() is called.
 */
public class ProgressWheel extends View {

    private static final int DEFAULT_SIZE_DP = 48;
    private static final int STROKE_WIDTH_DP = 4;

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcBounds = new RectF();

    // Full turns per second.
    private float spinSpeed = 0.5f;
    // Sweep of the arc as a fraction of the circle.
    private float progress = 0.25f;
    // Degrees clockwise from three o'clock where the arc begins.
    private float startAngle = 270f;
    private boolean spinning;
    private long lastFrameTime;

    public ProgressWheel(Context context) {
        super(context);
        init();
    }

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        barPaint.setStyle(Paint.Style.STROKE);
        barPaint.setStrokeCap(Paint.Cap.ROUND);
        barPaint.setStrokeWidth(dp(STROKE_WIDTH_DP));
        barPaint.setColor(0xFF5588FF);
    }

    /** Full turns per second while spinning; 0.5 (the default) is one turn every two seconds. */
    public void setSpinSpeed(float spinSpeed) {
        this.spinSpeed = spinSpeed;
    }

    /**
     * Length of the arc as a fraction of the circle, clamped to 0..1: 0.5 draws a half circle,
     * 1 the whole circle.
     */
    public void setProgress(float progress) {
        this.progress = Math.max(0f, Math.min(1f, progress));
        invalidate();
    }

    public void setBarColor(int barColor) {
        barPaint.setColor(barColor);
        invalidate();
    }

    /**
     * Starts turning the arc. Each frame advances it by the time since the previous frame, so the
     * speed does not depend on the frame rate. It keeps turning until the view goes away.
     */
    public void spin() {
        if (!spinning) {
            spinning = true;
            lastFrameTime = SystemClock.uptimeMillis();
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // wrap_content gets 48dp; exact and at-most sizes are honoured as usual.
        int size = Math.round(dp(DEFAULT_SIZE_DP));
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (spinning) {
            long now = SystemClock.uptimeMillis();
            startAngle = (startAngle + (now - lastFrameTime) / 1000f * spinSpeed * 360f) % 360f;
            lastFrameTime = now;
        }

        // The largest circle that fits inside the padding, inset by half the stroke so the whole
        // stroke stays within the view.
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float width = getWidth() - left - getPaddingRight();
        float height = getHeight() - top - getPaddingBottom();
        float diameter = Math.min(width, height) - barPaint.getStrokeWidth();
        if (diameter > 0 && progress > 0) {
            float cx = left + width / 2f;
            float cy = top + height / 2f;
            float radius = diameter / 2f;
            arcBounds.set(cx - radius, cy - radius, cx + radius, cy + radius);
            canvas.drawArc(arcBounds, startAngle, progress * 360f, false, barPaint);
        }

        if (spinning) {
            postInvalidateOnAnimation();
        }
    }

    private float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }
}
