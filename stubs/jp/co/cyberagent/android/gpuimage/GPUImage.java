// Stand-in for the GPUImage library: its renderer needs OpenGL ES, which the host lacks, so the
// filter is applied on the CPU instead.
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;

/** Applies one filter to one image and hands back the filtered copy. */
public class GPUImage {
    private Bitmap image;
    private GPUImageLookupFilter filter;

    public GPUImage(Context context) {
    }

    public void setImage(Bitmap bitmap) {
        this.image = bitmap;
    }

    public void setFilter(GPUImageLookupFilter filter) {
        this.filter = filter;
    }

    /**
     * A new ARGB_8888 bitmap of the image's size with the filter applied, or a copy when no filter
     * is set. The image itself is not changed. Null when no image has been set.
     */
    public Bitmap getBitmapWithFilterApplied() {
        if (image == null) {
            return null;
        }
        if (filter == null) {
            return image.copy(Bitmap.Config.ARGB_8888, true);
        }
        return filter.apply(image);
    }
}
