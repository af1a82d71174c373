package com.photo.editor.utils;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Blur in plain Java, without RenderScript. Three passes of a separable box blur (each a
 * horizontal then a vertical pass) come close to a Gaussian blur. Each pass keeps a running sum
 * over its window, so its cost does not grow with the radius.
 */
public class BlurUtils {

    private static final int PASSES = 3;

    private BlurUtils() {
    }

    /**
     * Returns a new ARGB_8888 bitmap holding a blurred copy of {@code source}, which is left
     * unchanged. Each box pass averages 2 * radius + 1 pixels, so radius 1 blurs least and
     * larger values blur more; radii below 1 count as 1. Pixels beyond the edges repeat the edge
     * pixel. Colours are weighted by alpha while they are averaged, so fully transparent pixels
     * do not darken the colours next to them. The context is not used. Returns null when the
     * source is null.
     */
    public static Bitmap blur(Context context, Bitmap source, int radius) {
        if (source == null) {
            return null;
        }
        int r = Math.max(1, radius);
        int width = source.getWidth();
        int height = source.getHeight();
        int size = width * height;

        int[] pixels = new int[size];
        source.getPixels(pixels, 0, width, 0, 0, width, height);

        // Channels are blurred one at a time to keep memory at a few int arrays. Alpha is kept
        // scaled by 255 and each colour is premultiplied by alpha, so all four use the same
        // 0..65025 range and a colour can be divided back out of the blurred alpha exactly.
        int[] alpha = new int[size];
        int[] channel = new int[size];
        int[] scratch = new int[size];
        for (int i = 0; i < size; i++) {
            alpha[i] = (pixels[i] >>> 24) * 255;
        }
        blurChannel(alpha, scratch, width, height, r);

        int[] result = new int[size];
        for (int i = 0; i < size; i++) {
            result[i] = ((alpha[i] + 127) / 255) << 24;
        }
        for (int shift = 16; shift >= 0; shift -= 8) {
            for (int i = 0; i < size; i++) {
                channel[i] = ((pixels[i] >> shift) & 0xFF) * (pixels[i] >>> 24);
            }
            blurChannel(channel, scratch, width, height, r);
            for (int i = 0; i < size; i++) {
                int a = alpha[i];
                int value = a == 0 ? 0 : Math.min(255, (int) (((long) channel[i] * 255 + a / 2) / a));
                result[i] |= value << shift;
            }
        }

        Bitmap blurred = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        blurred.setPixels(result, 0, width, 0, 0, width, height);
        return blurred;
    }

    /**
     * Blurs one channel in place; {@code scratch} must be as large as {@code values}.
     */
    private static void blurChannel(int[] values, int[] scratch, int width, int height, int r) {
        for (int pass = 0; pass < PASSES; pass++) {
            for (int y = 0; y < height; y++) {
                boxLine(values, scratch, y * width, 1, width, r);
            }
            for (int x = 0; x < width; x++) {
                boxLine(scratch, values, x, width, height, r);
            }
        }
    }

    /**
     * Averages one row or column ({@code length} values starting at {@code offset},
     * {@code stride} apart) over a window of 2 * r + 1, from {@code src} into {@code dst}.
     * Positions outside the line take the nearest edge value.
     */
    private static void boxLine(int[] src, int[] dst, int offset, int stride, int length, int r) {
        int last = length - 1;
        long window = 2L * r + 1;

        // Window around position 0: r + 1 copies of the first value, then values 1..r, where
        // any past the end repeat the last value.
        long sum = (long) src[offset] * (r + 1);
        int inside = Math.min(r, last);
        for (int i = 1; i <= inside; i++) {
            sum += src[offset + i * stride];
        }
        sum += (long) src[offset + last * stride] * (r - inside);

        for (int i = 0; i < length; i++) {
            dst[offset + i * stride] = (int) ((sum + window / 2) / window);
            int entering = Math.min(i + r + 1, last);
            int leaving = Math.max(i - r, 0);
            sum += src[offset + entering * stride] - src[offset + leaving * stride];
        }
    }
}
