// Stand-in for the Android Image Cropper library: only the nested types the app uses are kept;
// there is no crop view here.
package com.theartofdev.edmodo.cropper;

import android.net.Uri;

/** Holder of the crop option types and the crop result. Not a View in this stand-in. */
public class CropImageView {
    /** When to draw guidelines over the crop box. Recorded by the builder, otherwise unused. */
    public enum Guidelines { OFF, ON_TOUCH, ON }

    /** Shape of the crop box. Recorded by the builder; the crop is always rectangular here. */
    public enum CropShape { RECTANGLE, OVAL }

    /** Outcome of a crop: the Uri of the cropped image, or the error that stopped it. */
    public static class CropResult {
        private final Uri uri;
        private final Exception error;

        public CropResult(Uri uri, Exception error) {
            this.uri = uri;
            this.error = error;
        }

        /** Uri of the cropped image file; null when the crop failed. */
        public Uri getUri() {
            return uri;
        }

        /** The error that stopped the crop; null when it succeeded. */
        public Exception getError() {
            return error;
        }
    }
}
