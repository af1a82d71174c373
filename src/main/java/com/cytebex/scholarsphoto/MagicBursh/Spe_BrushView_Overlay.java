package com.cytebex.scholarsphoto.MagicBursh;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Transparent layer over the picture on which the magic brush is painted. A finger drag lays
 * sprites (Particles) of the current brush along its path; each drag from down to up is one
 * stroke, which undo() removes as a whole.
 */
public class Spe_BrushView_Overlay extends View {

    /**
     * Set by the editor. While true the overlay ignores touches and passes them to the views
     * below; the strokes already drawn stay visible.
     */
    public static boolean drawingDisabled = true;

    private final List<Stroke> strokes = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final RectF destination = new RectF();

    private Brush brush;
    // The stroke of the drag in progress, or null between drags.
    private Stroke currentStroke;
    // Position of the last particle laid in the current stroke.
    private float lastX;
    private float lastY;

    public Spe_BrushView_Overlay(Context context) {
        super(context);
    }

    public Spe_BrushView_Overlay(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sets the brush for the strokes that start from now on. Strokes already drawn keep their
     * own brush. Null stops further drawing, as drawingDisabled does.
     */
    public void setBrush(Brush brush) {
        this.brush = brush;
    }

    /** Removes the most recent stroke, if there is one. */
    public void undo() {
        if (!strokes.isEmpty()) {
            Stroke removed = strokes.remove(strokes.size() - 1);
            if (removed == currentStroke) {
                currentStroke = null;
            }
        }
        invalidate();
    }

    /** Removes every stroke. */
    public void clear() {
        strokes.clear();
        currentStroke = null;
        invalidate();
    }

    /** Redraws the overlay; the strokes are not changed. */
    public void refresh() {
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (drawingDisabled || brush == null) {
            currentStroke = null;
            return false;
        }

        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                currentStroke = new Stroke(brush);
                strokes.add(currentStroke);
                currentStroke.particles.add(new Particle(x, y, currentStroke.brush));
                lastX = x;
                lastY = y;
                invalidate();
                return true;

            case MotionEvent.ACTION_MOVE:
                if (currentStroke == null) {
                    return false;
                }
                // Batched points first, so a fast move follows the finger's real path rather
                // than a straight line to its latest position.
                for (int i = 0; i < event.getHistorySize(); i++) {
                    trailTo(event.getHistoricalX(i), event.getHistoricalY(i));
                }
                trailTo(x, y);
                invalidate();
                return true;

            case MotionEvent.ACTION_UP:
                if (currentStroke == null) {
                    return false;
                }
                trailTo(x, y);
                currentStroke = null;
                invalidate();
                return true;

            case MotionEvent.ACTION_CANCEL:
                currentStroke = null;
                invalidate();
                return true;

            default:
                return true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        for (Stroke stroke : strokes) {
            Bitmap sheet = stroke.brush.getBitmap();
            if (sheet == null) {
                continue;
            }
            float half = spriteSize(stroke.brush) / 2f;
            destination.set(-half, -half, half, half);

            for (Particle particle : stroke.particles) {
                Rect frame = stroke.brush.getFrame(particle.frameIndex);
                canvas.save();
                // Move the origin to the particle's centre, so the rotation and the mirroring
                // both happen about that centre.
                canvas.translate(particle.posX, particle.posY);
                canvas.rotate(particle.angle);
                if (particle.mirrored == 1) {
                    canvas.scale(-1f, 1f);
                }
                canvas.drawBitmap(sheet, frame, destination, paint);
                canvas.restore();
            }
        }
    }

    /**
     * Lays particles on the straight line from the last particle towards (x, y), one every
     * spacing, as long as a whole spacing remains. The unused remainder is carried into the next
     * point, so the trail stays evenly spaced however the finger's points are spread.
     */
    private void trailTo(float x, float y) {
        float spacing = spacing(currentStroke.brush);
        float dx = x - lastX;
        float dy = y - lastY;
        float distance = (float) Math.hypot(dx, dy);
        if (distance < spacing) {
            return;
        }

        float stepX = dx / distance * spacing;
        float stepY = dy / distance * spacing;
        int steps = (int) (distance / spacing);
        for (int i = 1; i <= steps; i++) {
            currentStroke.particles.add(new Particle(lastX + stepX * i, lastY + stepY * i, currentStroke.brush));
        }
        lastX += stepX * steps;
        lastY += stepY * steps;
    }

    /**
     * Side of one drawn sprite: the brush's scale times the view's width.
     */
    private float spriteSize(Brush brush) {
        return brush.getScale() * getWidth();
    }

    /**
     * Distance between neighbouring particles: sprite size * 100 / speed. Speed 100 puts the
     * sprites edge to edge; the repository's 120 spaces them at 5/6 of their size, so they
     * overlap slightly. A speed below 1 counts as 1, and the result is never below one pixel,
     * so a view that has no width yet cannot lay an endless number of particles.
     */
    private float spacing(Brush brush) {
        float spacing = spriteSize(brush) * 100f / Math.max(1, brush.getSpeed());
        return Math.max(1f, spacing);
    }

    /** One drag's particles together with the brush they were laid with. */
    private static final class Stroke {
        final Brush brush;
        final List<Particle> particles = new ArrayList<>();

        Stroke(Brush brush) {
            this.brush = brush;
        }
    }
}
