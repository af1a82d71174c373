package com.photo.editor.widget.touch;

import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Lets the user move, scale and rotate the view it is attached to. One finger drags the view,
 * two fingers scale it by the change of their distance and rotate it by the change of the angle
 * between them. All positions are read in screen coordinates, which do not move with the view,
 * so the transform being changed does not feed back into the next reading. A tap calls
 * performClick, because onTouch consumes every event and the view's OnClickListener would
 * otherwise never fire.
 */
public class MultiTouchListener implements View.OnTouchListener {

    private static final float MIN_SCALE = 0.5f;
    private static final float MAX_SCALE = 10f;

    /** Kept for the editor's sake; the callback declares nothing, so it is never called. */
    private final GestureCallback callback;

    /** Last position of the dragging finger. */
    private float lastX, lastY;
    /** Distance and angle (degrees) between the first two fingers at the last event. */
    private float lastSpan, lastAngle;
    /** Where the gesture started, and whether it can still count as a tap. */
    private float downX, downY;
    private boolean tapCandidate;

    public MultiTouchListener(GestureCallback callback) {
        this.callback = callback;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = screenX(view, event, 0);
                downY = lastY = screenY(view, event, 0);
                tapCandidate = true;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger ends any chance of a tap and sets the baseline for pinching.
                tapCandidate = false;
                if (event.getPointerCount() >= 2) {
                    lastSpan = span(view, event, 0, 1);
                    lastAngle = angle(view, event, 0, 1);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() >= 2) {
                    pinch(view, event);
                } else {
                    drag(view, event);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                resetBaseline(view, event, event.getActionIndex());
                break;
            case MotionEvent.ACTION_UP:
                if (tapCandidate) {
                    view.performClick();
                }
                tapCandidate = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                tapCandidate = false;
                break;
            default:
                break;
        }
        return true;
    }

    /** Moves the view by the finger's movement since the last event. */
    private void drag(View view, MotionEvent event) {
        float x = screenX(view, event, 0);
        float y = screenY(view, event, 0);
        if (tapCandidate) {
            int slop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
            if (Math.hypot(x - downX, y - downY) > slop) {
                tapCandidate = false;
            }
        }
        view.setTranslationX(view.getTranslationX() + x - lastX);
        view.setTranslationY(view.getTranslationY() + y - lastY);
        lastX = x;
        lastY = y;
    }

    /** Scales and rotates the view by how the first two fingers changed since the last event. */
    private void pinch(View view, MotionEvent event) {
        float span = span(view, event, 0, 1);
        float angle = angle(view, event, 0, 1);
        if (lastSpan > 0f && span > 0f) {
            float scale = clamp(view.getScaleX() * span / lastSpan, MIN_SCALE, MAX_SCALE);
            view.setScaleX(scale);
            view.setScaleY(scale);
        }
        float delta = angle - lastAngle;
        // Keeps the step in -180..180, so crossing the atan2 seam does not spin the view.
        if (delta > 180f) {
            delta -= 360f;
        } else if (delta < -180f) {
            delta += 360f;
        }
        view.setRotation(view.getRotation() + delta);
        lastSpan = span;
        lastAngle = angle;
    }

    /**
     * Called when one finger of several lifts. The remaining fingers become the new baseline,
     * so the view does not jump when the pointer indices shift.
     */
    private void resetBaseline(View view, MotionEvent event, int liftedIndex) {
        int first = -1;
        int second = -1;
        for (int i = 0; i < event.getPointerCount(); i++) {
            if (i == liftedIndex) {
                continue;
            }
            if (first < 0) {
                first = i;
            } else if (second < 0) {
                second = i;
            }
        }
        if (first >= 0) {
            lastX = screenX(view, event, first);
            lastY = screenY(view, event, first);
        }
        if (second >= 0) {
            lastSpan = span(view, event, first, second);
            lastAngle = angle(view, event, first, second);
        }
    }

    private float span(View view, MotionEvent event, int a, int b) {
        return (float) Math.hypot(screenX(view, event, a) - screenX(view, event, b),
                screenY(view, event, a) - screenY(view, event, b));
    }

    private float angle(View view, MotionEvent event, int a, int b) {
        return (float) Math.toDegrees(Math.atan2(screenY(view, event, b) - screenY(view, event, a),
                screenX(view, event, b) - screenX(view, event, a)));
    }

    /**
     * X of a pointer in coordinates that do not move with the view. From API 29 the raw screen
     * position of any pointer is available. Before that, the view-local point is mapped through
     * the view's current transform into its parent, which stays put during the gesture.
     */
    private static float screenX(View view, MotionEvent event, int index) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return event.getRawX(index);
        }
        return toParent(view, event, index)[0];
    }

    private static float screenY(View view, MotionEvent event, int index) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return event.getRawY(index);
        }
        return toParent(view, event, index)[1];
    }

    private static float[] toParent(View view, MotionEvent event, int index) {
        float[] point = {event.getX(index), event.getY(index)};
        view.getMatrix().mapPoints(point);
        point[0] += view.getLeft();
        point[1] += view.getTop();
        return point;
    }

    private static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }
}
