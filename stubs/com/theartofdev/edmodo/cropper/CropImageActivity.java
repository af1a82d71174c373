// Stand-in for the Android Image Cropper library's crop screen: it shows nothing and crops at once,
// cutting the largest centred rectangle of the requested aspect ratio.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Reads the source image, crops it, writes the result as a JPEG in the cache directory and
 * finishes. The result is RESULT_OK with the file's Uri, or CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE
 * with the exception that stopped it.
 */
public class CropImageActivity extends Activity {

    @Override
    @SuppressWarnings("deprecation")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent in = getIntent();
        Uri source = in.getParcelableExtra(CropImage.CROP_IMAGE_EXTRA_SOURCE);
        int aspectX = in.getIntExtra(CropImage.CROP_IMAGE_EXTRA_ASPECT_RATIO_X, 1);
        int aspectY = in.getIntExtra(CropImage.CROP_IMAGE_EXTRA_ASPECT_RATIO_Y, 1);
        boolean fixAspect = in.getBooleanExtra(CropImage.CROP_IMAGE_EXTRA_FIX_ASPECT_RATIO, false);
        Intent result = new Intent();
        try {
            Uri cropped = crop(source, fixAspect, aspectX, aspectY);
            result.putExtra(CropImage.CROP_IMAGE_EXTRA_RESULT_URI, cropped);
            setResult(RESULT_OK, result);
        } catch (Exception e) {
            result.putExtra(CropImage.CROP_IMAGE_EXTRA_ERROR, e);
            setResult(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, result);
        }
        finish();
    }

    private Uri crop(Uri source, boolean fixAspect, int aspectX, int aspectY) throws IOException {
        if (source == null) {
            throw new FileNotFoundException("No source image was given");
        }
        Bitmap bitmap;
        try (InputStream input = getContentResolver().openInputStream(source)) {
            if (input == null) {
                throw new FileNotFoundException("Cannot open " + source);
            }
            bitmap = BitmapFactory.decodeStream(input);
        }
        if (bitmap == null) {
            throw new IOException("Cannot decode an image from " + source);
        }

        // Largest centred rectangle of aspect X:Y: the side that is too long relative to the
        // other is shortened; the whole picture is kept when no aspect ratio is fixed.
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int cropWidth = width;
        int cropHeight = height;
        if (fixAspect && aspectX > 0 && aspectY > 0) {
            if ((long) width * aspectY > (long) height * aspectX) {
                cropWidth = (int) Math.max(1, (long) height * aspectX / aspectY);
            } else {
                cropHeight = (int) Math.max(1, (long) width * aspectY / aspectX);
            }
        }
        Bitmap cropped = Bitmap.createBitmap(bitmap, (width - cropWidth) / 2,
                (height - cropHeight) / 2, cropWidth, cropHeight);

        File file = new File(getCacheDir(), "cropped_" + System.currentTimeMillis() + ".jpg");
        boolean written;
        try (OutputStream output = new FileOutputStream(file)) {
            written = cropped.compress(Bitmap.CompressFormat.JPEG, 95, output);
        }
        if (!written) {
            file.delete();
            throw new IOException("Cannot write the cropped image to " + file);
        }
        return Uri.fromFile(file);
    }
}
