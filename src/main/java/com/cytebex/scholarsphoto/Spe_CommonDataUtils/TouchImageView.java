package com.cytebex.scholarsphoto.Spe_CommonDataUtils;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewParent;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image view for the gallery pager that can be pinched to zoom between 1x and 4x and dragged
 * while zoomed. At 1x the image is fitted inside the view and centred. The image never leaves
 * a gap at an edge it could cover: on an axis where it is larger than the view its edges are
 * kept outside the view, and on an axis where it is smaller it is centred.
 */
public class TouchImageView extends AppCompatImageView {

    private static final float MIN_ZOOM = 1f;
    private static final float MAX_ZOOM = 4f;

    private Matrix matrix;
    private ScaleGestureDetector scaleDetector;
    /** Zoom relative to the fitted image. */
    private float zoom = MIN_ZOOM;
    /** Focus of the fingers at the last event, for dragging. */
    private float lastX, lastY;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        matrix = new Matrix();
        scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        // Double-tap-and-drag zooming would fight the one-finger drag below.
        scaleDetector.setQuickScaleEnabled(false);
        setScaleType(ScaleType.MATRIX);
        fitImage();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fitImage();
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        fitImage();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    /**
     * Resets to 1x: the image scaled to fit inside the view and centred. Does nothing until both
     * the view and the drawable have a size. The null check covers the calls the ImageView
     * constructor makes before this class's fields exist.
     */
    private void fitImage() {
        if (matrix == null) {
            return;
        }
        zoom = MIN_ZOOM;
        Drawable drawable = getDrawable();
        int w = getWidth();
        int h = getHeight();
        if (drawable == null || w <= 0 || h <= 0) {
            return;
        }
        int dw = drawable.getIntrinsicWidth();
        int dh = drawable.getIntrinsicHeight();
        if (dw <= 0 || dh <= 0) {
            return;
        }
        float scale = Math.min((float) w / dw, (float) h / dh);
        matrix.setScale(scale, scale);
        matrix.postTranslate((w - dw * scale) / 2f, (h - dh * scale) / 2f);
        setImageMatrix(matrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getDrawable() == null) {
            return super.onTouchEvent(event);
        }
        scaleDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        int count = event.getPointerCount();
        // The drag follows the focus of all fingers still down; a finger that is lifting is left
        // out, so adding or removing a finger does not make the image jump.
        int skip = action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
        float sumX = 0f, sumY = 0f;
        int used = 0;
        for (int i = 0; i < count; i++) {
            if (i != skip) {
                sumX += event.getX(i);
                sumY += event.getY(i);
                used++;
            }
        }
        float x = used > 0 ? sumX / used : lastX;
        float y = used > 0 ? sumY / used : lastY;
        switch (action) {
            case MotionEvent.ACTION_POINTER_DOWN:
                // A pinch belongs to this view, not to a pager around it.
                ViewParent parent = getParent();
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                matrix.postTranslate(x - lastX, y - lastY);
                clampTranslation();
                setImageMatrix(matrix);
                break;
            default:
                break;
        }
        lastX = x;
        lastY = y;
        return true;
    }

    /**
     * Lets a surrounding ViewPager turn the page only when the image cannot move further that
     * way, i.e. at 1x or when the zoomed image's edge has reached the view's edge.
     */
    @Override
    public boolean canScrollHorizontally(int direction) {
        RectF bounds = imageBounds();
        if (bounds == null) {
            return false;
        }
        if (direction < 0) {
            return bounds.left < -0.5f;
        }
        return bounds.right > getWidth() + 0.5f;
    }

    /**
     * Shifts the matrix so that on each axis the image is centred when it is smaller than the
     * view, and otherwise covers the view from edge to edge.
     */
    private void clampTranslation() {
        RectF bounds = imageBounds();
        if (bounds == null) {
            return;
        }
        matrix.postTranslate(correction(bounds.left, bounds.right, getWidth()),
                correction(bounds.top, bounds.bottom, getHeight()));
    }

    private static float correction(float start, float end, float viewSize) {
        float size = end - start;
        if (size <= viewSize) {
            return (viewSize - size) / 2f - start;
        }
        if (start > 0f) {
            return -start;
        }
        if (end < viewSize) {
            return viewSize - end;
        }
        return 0f;
    }

    /** The drawable's bounds after this view's matrix, or null when there is nothing to show. */
    private RectF imageBounds() {
        Drawable drawable = getDrawable();
        if (matrix == null || drawable == null
                || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return null;
        }
        RectF bounds = new RectF(0f, 0f, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        matrix.mapRect(bounds);
        return bounds;
    }

    /** Applies the pinch, keeping the zoom within 1x..4x of the fitted size. */
    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            float newZoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom * detector.getScaleFactor()));
            float factor = newZoom / zoom;
            zoom = newZoom;
            matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
            clampTranslation();
            setImageMatrix(matrix);
            return true;
        }
    }
}
