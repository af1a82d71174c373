package com.cytebex.scholarsphoto.MagicBursh;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;

import com.cytebex.scholarsphoto.Spe_CommonDataUtils.CommonUtils;

/**
 * One magic brush: a sprite sheet of equal frames plus the numbers that say how it is laid
 * down. BrushRepository fills every field through the setters; Particle and
 * Spe_BrushView_Overlay only read them.
 */
public class Brush {

    /**
     * Where the sprite sheet comes from. ASSET means an asset file, opened with
     * context.getAssets(); it is the only source there is.
     */
    public enum Kind { ASSET }

    private Context context;
    private Kind kind = Kind.ASSET;
    private String filePath;
    private int spanX = 1;
    private int spanY = 1;
    private boolean random;
    private float scale;
    private int speed;

    private Bitmap bitmap;

    public void setContext(Context context) {
        this.context = context;
    }

    public void setKind(Kind kind) {
        this.kind = kind;
    }

    /**
     * Path of the sheet inside the assets folder, e.g. "za_broshes/za_brr1.png".
     */
    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    /** Number of frame rows in the sheet. */
    public void setSpanY(int spanY) {
        this.spanY = spanY;
    }

    /** Number of frame columns in the sheet. */
    public void setSpanX(int spanX) {
        this.spanX = spanX;
    }

    /**
     * Stored only. Particle always picks a random frame, angle and mirroring.
     */
    public void setRandom(boolean random) {
        this.random = random;
    }

    /**
     * Side of one drawn sprite as a fraction of the overlay's width; 0.15f draws each sprite
     * 15% of the view wide.
     */
    public void setScale(float scale) {
        this.scale = scale;
    }

    /**
     * Density of the trail: the overlay spaces particles sprite size * 100 / speed apart, so a
     * larger speed packs them closer.
     */
    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public int getSpanX() {
        return spanX;
    }

    public int getSpanY() {
        return spanY;
    }

    public float getScale() {
        return scale;
    }

    public int getSpeed() {
        return speed;
    }

    /**
     * The whole sprite sheet, decoded from the asset on first use and kept afterwards; null while
     * the asset cannot be read.
     */
    public Bitmap getBitmap() {
        if (bitmap == null && kind == Kind.ASSET) {
            bitmap = CommonUtils.loadAssetBitmap(context, filePath);
        }
        return bitmap;
    }

    /**
     * Source rectangle of frame {@code index} in the sheet: column index % spanX, row
     * index / spanX, each frame being width / spanX by height / spanY pixels (leftover pixels
     * at the right and bottom edges are never used). The index wraps around the frame count.
     * Returns a new Rect on each call, or null when the sheet has no bitmap.
     */
    public Rect getFrame(int index) {
        Bitmap sheet = getBitmap();
        if (sheet == null) {
            return null;
        }
        int columns = Math.max(1, spanX);
        int rows = Math.max(1, spanY);
        int frameWidth = sheet.getWidth() / columns;
        int frameHeight = sheet.getHeight() / rows;
        int frame = Math.floorMod(index, columns * rows);
        int left = (frame % columns) * frameWidth;
        int top = (frame / columns) * frameHeight;
        return new Rect(left, top, left + frameWidth, top + frameHeight);
    }
}
