package com.cytebex.scholarsphoto;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import com.bumptech.glide.Glide;
import com.cytebex.scholarsphoto.Spe_Activity.SpeAct_PhotoEditor;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.concurrent.Callable;

/** Shared by the tests: waiting for background work, pictures on disk, finger gestures. */
public final class TestSupport {

    /** Runs the main looper (where Glide, UIL and AsyncTask deliver) until the condition holds. */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15_000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        ShadowLooper.idleMainLooper();
    }

    /** Writes a JPEG whose left half is one colour and right half another. */
    public static File writePicture(File file, int width, int height, int left, int right) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) bitmap.setPixel(x, y, x < width / 2 ? left : right);
        }
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        return file;
    }

    /** A one-finger drag over the view, in its own coordinates, as a list of touch events. */
    public static void drag(View view, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    /** Two fingers: one held at (x0, y), the other moved from x1 to x2 along y, in ten steps. */
    public static void pinch(View view, float x0, float y, float x1, float x2) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y, 0));
        view.dispatchTouchEvent(two(t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x0, y, x1));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(two(t + i * 10, MotionEvent.ACTION_MOVE, x0, y, x1 + (x2 - x1) * i / 10));
        }
        view.dispatchTouchEvent(two(t + 120, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x0, y, x2));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 130, MotionEvent.ACTION_UP, x0, y, 0));
    }

    private static MotionEvent two(long t, int action, float x0, float y, float x1) {
        MotionEvent.PointerProperties[] pp = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        pp[1].id = 1;
        MotionEvent.PointerCoords[] pc = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        pc[0].x = x0; pc[0].y = y; pc[1].x = x1; pc[1].y = y;
        return MotionEvent.obtain(t, t, action, 2, pp, pc, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /** A new Glide: a load left running by an earlier test would otherwise hold up the same image. */
    public static void freshGlide() throws Exception {
        Method tearDown = Glide.class.getDeclaredMethod("tearDown");
        tearDown.setAccessible(true);
        tearDown.invoke(null);
    }

    /** Opens the editor as the app does on a 200x200 picture, black left and white right, once its front shows. */
    public static SpeAct_PhotoEditor openEditor() throws Exception {
        freshGlide();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File pic = writePicture(new File(RuntimeEnvironment.getApplication().getCacheDir(), "p.jpg"),
                200, 200, Color.BLACK, Color.WHITE);
        SpeAct_PhotoEditor editor = Robolectric.buildActivity(SpeAct_PhotoEditor.class,
                new Intent().putExtra("image_uri", pic.getAbsolutePath())).setup().get();
        ImageView front = editor.findViewById(R.id.spe_iimgFontView);
        await(() -> front.getDrawable() != null);
        return editor;
    }

    /** Answers the text dialog the caller started under 555; returns the text the field was filled with. */
    public static String answerTextDialog(Activity caller, Class<? extends Activity> dialogClass, String typed, int button) {
        ShadowActivity.IntentForResult started;
        do {
            started = shadowOf(caller).getNextStartedActivityForResult();
        } while (started.requestCode != 555);
        Activity dialogActivity = Robolectric.buildActivity(dialogClass, started.intent).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        EditText field = (EditText) ((ViewGroup) dialog.findViewById(androidx.appcompat.R.id.custom)).getChildAt(0);
        String shown = field.getText().toString();
        field.setText(typed);
        dialog.getButton(button).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(dialogActivity.isFinishing());
        shadowOf(caller).receiveResult(started.intent, shadowOf(dialogActivity).getResultCode(),
                shadowOf(dialogActivity).getResultIntent());
        return shown;
    }
}
