package com.cytebex.scholarsphoto.Spe_CommonDataUtils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;

/**
 * Decodes pictures from files at a size that fits the screen, so a large camera photo does not
 * take more memory than the display can show.
 */
public class BitmapUtils {

    private static final BitmapUtils instance = new BitmapUtils();

    private BitmapUtils() {
    }

    /** The one shared instance; it holds no state. */
    public static BitmapUtils getInstance() {
        return instance;
    }

    /**
     * Decodes the file at {@code path}, halving its size as many times as needed (a
     * power-of-two inSampleSize) until the picture's longer side is no longer than the screen's
     * longer side and its shorter side no longer than the screen's shorter side. Comparing sides
     * this way makes the result independent of how the device is held. Pictures already within
     * the screen are decoded at full size. Returns null when the path is null, the file is
     * missing or cannot be decoded, or memory runs out.
     */
    public Bitmap decodeScaledBitmap(Context context, String path) {
        if (path == null) {
            return null;
        }
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            if (options.outWidth <= 0 || options.outHeight <= 0) {
                return null;
            }

            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            options.inSampleSize = sampleSize(options.outWidth, options.outHeight,
                    metrics.widthPixels, metrics.heightPixels);
            options.inJustDecodeBounds = false;
            return BitmapFactory.decodeFile(path, options);
        } catch (Exception | OutOfMemoryError e) {
            return null;
        }
    }

    /**
     * The smallest power of two that brings both picture sides within the matching screen
     * sides. Sizes are rounded up when divided, as some decoders do, so the result never comes
     * out a pixel too large. A screen without a size gives 1.
     */
    private static int sampleSize(int pictureWidth, int pictureHeight, int screenWidth, int screenHeight) {
        int pictureLong = Math.max(pictureWidth, pictureHeight);
        int pictureShort = Math.min(pictureWidth, pictureHeight);
        int screenLong = Math.max(screenWidth, screenHeight);
        int screenShort = Math.min(screenWidth, screenHeight);
        if (screenShort <= 0) {
            return 1;
        }

        int sample = 1;
        while (ceilDiv(pictureLong, sample) > screenLong || ceilDiv(pictureShort, sample) > screenShort) {
            sample *= 2;
        }
        return sample;
    }

    private static int ceilDiv(int value, int divisor) {
        return (value + divisor - 1) / divisor;
    }
}
