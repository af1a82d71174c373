// Stand-in for the GPUImage library: its renderer needs OpenGL ES, which the host lacks, so the
// colour lookup is computed on the CPU instead.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;

/**
 * Colour lookup filter. The lookup image is an 8x8 grid of square tiles (64x64 in the usual
 * 512x512 image): blue picks the tile, red gives the column and green the row inside it.
 */
public class GPUImageLookupFilter {
    private static final int GRID = 8;
    private Bitmap lookup;

    public void setBitmap(Bitmap bitmap) {
        this.lookup = bitmap;
    }

    /**
     * Returns a new ARGB_8888 bitmap with every pixel of src replaced by its lookup colour, keeping
     * the source alpha. src is not changed. Without a lookup image the result is a plain copy.
     */
    public Bitmap apply(Bitmap src) {
        int width = src.getWidth();
        int height = src.getHeight();
        int[] pixels = new int[width * height];
        src.getPixels(pixels, 0, width, 0, 0, width, height);
        if (lookup != null) {
            int tile = Math.min(lookup.getWidth(), lookup.getHeight()) / GRID;
            int lutWidth = lookup.getWidth();
            int[] lut = new int[lutWidth * lookup.getHeight()];
            lookup.getPixels(lut, 0, lutWidth, 0, 0, lutWidth, lookup.getHeight());
            int steps = tile - 1;               // 63 for a 512x512 lookup image
            int tiles = GRID * GRID - 1;        // index of the last tile
            for (int i = 0; i < pixels.length; i++) {
                int c = pixels[i];
                int r = (c >> 16) & 0xFF;
                int g = (c >> 8) & 0xFF;
                int b = c & 0xFF;
                int blue = b * tiles / 255;
                int x = (blue % GRID) * tile + r * steps / 255;
                int y = (blue / GRID) * tile + g * steps / 255;
                pixels[i] = (c & 0xFF000000) | (lut[y * lutWidth + x] & 0x00FFFFFF);
            }
        }
        Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        out.setPixels(pixels, 0, width, 0, 0, width, height);
        return out;
    }
}
