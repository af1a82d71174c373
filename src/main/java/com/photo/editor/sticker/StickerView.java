package com.photo.editor.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * One sticker on the editor's sticker layer. The view fills the layer and draws its bitmap
 * through a Matrix, so moving, scaling and rotating the sticker only changes that matrix. In
 * edit mode a frame is drawn around the bitmap, with a red delete handle on its top-left corner
 * and a blue scale/rotate handle on its bottom-right corner. Touches that miss both the bitmap
 * and the handles are not consumed, so they reach the stickers and views below.
 */
public class StickerView extends View {

    /** Sent when the delete handle is tapped and when an idle sticker is touched. */
    public interface OperationListener {
        void onDeleteClick();

        void onEdit(StickerView stickerView);
    }

    private static final int MODE_NONE = 0;
    private static final int MODE_DRAG = 1;
    private static final int MODE_SCALE_ROTATE = 2;
    private static final int MODE_DELETE = 3;

    private final Matrix matrix = new Matrix();
    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint deletePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint scalePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float handleRadius;

    private Bitmap bitmap;
    private boolean inEdit;
    private OperationListener listener;
    /** False until the bitmap has been centred in a view of known size. */
    private boolean placed;

    private int mode = MODE_NONE;
    private int activePointerId = MotionEvent.INVALID_POINTER_ID;
    private float lastX, lastY;

    public StickerView(Context context) {
        this(context, null);
    }

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        handleRadius = 12f * density;
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2f * density);
        framePaint.setColor(Color.WHITE);
        deletePaint.setColor(Color.RED);
        scalePaint.setColor(Color.BLUE);
    }

    /** Replaces the bitmap; it is centred again once the view has a size. */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        matrix.reset();
        placed = false;
        placeBitmap();
        invalidate();
    }

    /** Shows or hides the frame and handles, and enables the handles. */
    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    public void setOperationListener(OperationListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        placeBitmap();
    }

    /**
     * Centres the bitmap the first time both it and the view size are known. A bitmap larger
     * than half the view in either direction is scaled down to fit that half; smaller ones keep
     * their pixel size.
     */
    private void placeBitmap() {
        int w = getWidth();
        int h = getHeight();
        if (placed || bitmap == null || w <= 0 || h <= 0) {
            return;
        }
        int bw = bitmap.getWidth();
        int bh = bitmap.getHeight();
        if (bw <= 0 || bh <= 0) {
            return;
        }
        float scale = Math.min(1f, Math.min(w / 2f / bw, h / 2f / bh));
        matrix.setScale(scale, scale);
        matrix.postTranslate((w - bw * scale) / 2f, (h - bh * scale) / 2f);
        placed = true;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) {
            return;
        }
        canvas.drawBitmap(bitmap, matrix, bitmapPaint);
        if (!inEdit) {
            return;
        }
        float[] c = corners();
        for (int i = 0; i < 4; i++) {
            int j = (i + 1) % 4;
            canvas.drawLine(c[2 * i], c[2 * i + 1], c[2 * j], c[2 * j + 1], framePaint);
        }
        canvas.drawCircle(c[0], c[1], handleRadius, deletePaint);
        canvas.drawCircle(c[4], c[5], handleRadius, scalePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return onDown(event);
            case MotionEvent.ACTION_MOVE:
                onMove(event);
                return mode != MODE_NONE;
            case MotionEvent.ACTION_POINTER_UP:
                // If the tracked finger lifts while another stays, the other one carries on.
                int lifted = event.getActionIndex();
                if (event.getPointerId(lifted) == activePointerId) {
                    int next = lifted == 0 ? 1 : 0;
                    activePointerId = event.getPointerId(next);
                    lastX = event.getX(next);
                    lastY = event.getY(next);
                }
                return mode != MODE_NONE;
            case MotionEvent.ACTION_UP:
                boolean handled = mode != MODE_NONE;
                if (mode == MODE_DELETE && isOnHandle(event.getX(), event.getY(), 0) && listener != null) {
                    listener.onDeleteClick();
                }
                endGesture();
                return handled;
            case MotionEvent.ACTION_CANCEL:
                handled = mode != MODE_NONE;
                endGesture();
                return handled;
            default:
                return mode != MODE_NONE;
        }
    }

    /**
     * Decides what the touch is about. The handles are tested first, since they overlap the
     * bitmap's corners.
     */
    private boolean onDown(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        if (inEdit && isOnHandle(x, y, 0)) {
            mode = MODE_DELETE;
        } else if (inEdit && isOnHandle(x, y, 2)) {
            mode = MODE_SCALE_ROTATE;
        } else if (isInBitmap(x, y)) {
            mode = MODE_DRAG;
            if (!inEdit && listener != null) {
                listener.onEdit(this);
            }
        } else {
            mode = MODE_NONE;
            return false;
        }
        activePointerId = event.getPointerId(0);
        lastX = x;
        lastY = y;
        return true;
    }

    private void onMove(MotionEvent event) {
        int index = event.findPointerIndex(activePointerId);
        if (index < 0 || (mode != MODE_DRAG && mode != MODE_SCALE_ROTATE)) {
            return;
        }
        float x = event.getX(index);
        float y = event.getY(index);
        if (mode == MODE_DRAG) {
            matrix.postTranslate(x - lastX, y - lastY);
        } else {
            scaleAndRotate(x, y);
        }
        lastX = x;
        lastY = y;
        invalidate();
    }

    /**
     * Scales about the bitmap's centre by the ratio of the finger's new and old distances from
     * it, and rotates by the change of the finger's angle around it. Shrinking stops once the
     * diagonal is down to twice the handle diameter, so the handles stay apart.
     */
    private void scaleAndRotate(float x, float y) {
        float[] centre = {bitmap.getWidth() / 2f, bitmap.getHeight() / 2f};
        matrix.mapPoints(centre);
        float cx = centre[0];
        float cy = centre[1];
        float oldDistance = (float) Math.hypot(lastX - cx, lastY - cy);
        float newDistance = (float) Math.hypot(x - cx, y - cy);
        if (oldDistance > 0f && newDistance > 0f) {
            float factor = newDistance / oldDistance;
            float[] c = corners();
            float diagonal = (float) Math.hypot(c[4] - c[0], c[5] - c[1]);
            float minDiagonal = 4f * handleRadius;
            if (factor < 1f && diagonal * factor < minDiagonal) {
                factor = Math.min(1f, minDiagonal / diagonal);
            }
            matrix.postScale(factor, factor, cx, cy);
        }
        float oldAngle = (float) Math.toDegrees(Math.atan2(lastY - cy, lastX - cx));
        float newAngle = (float) Math.toDegrees(Math.atan2(y - cy, x - cx));
        matrix.postRotate(newAngle - oldAngle, cx, cy);
    }

    private void endGesture() {
        mode = MODE_NONE;
        activePointerId = MotionEvent.INVALID_POINTER_ID;
    }

    /**
     * The bitmap's corners after the matrix, clockwise from the top-left: x0, y0 (top-left),
     * x1, y1 (top-right), x2, y2 (bottom-right), x3, y3 (bottom-left).
     */
    private float[] corners() {
        float w = bitmap.getWidth();
        float h = bitmap.getHeight();
        float[] points = {0f, 0f, w, 0f, w, h, 0f, h};
        matrix.mapPoints(points);
        return points;
    }

    /** Whether (x, y) lies on the handle drawn at the given corner (0 delete, 2 scale). */
    private boolean isOnHandle(float x, float y, int corner) {
        float[] c = corners();
        return Math.hypot(x - c[2 * corner], y - c[2 * corner + 1]) <= handleRadius;
    }

    /**
     * Whether (x, y) lies on the transformed bitmap. The point is taken back through the
     * inverted matrix and tested against the untransformed bounds, which honours rotation.
     */
    private boolean isInBitmap(float x, float y) {
        Matrix inverse = new Matrix();
        if (!matrix.invert(inverse)) {
            return false;
        }
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point[0] >= 0f && point[0] <= bitmap.getWidth()
                && point[1] >= 0f && point[1] <= bitmap.getHeight();
    }
}
