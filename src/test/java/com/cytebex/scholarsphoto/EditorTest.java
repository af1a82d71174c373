/*
 * Drives the photo editor on a 200x100 picture, black on the left and white on the right.
 * openEditor grants storage access, writes the picture, starts the editor with its path and waits
 * until the image loader caches the picture and its two copies. The tests then check the sharp
 * front layer and blurred back layer by sampling pixels. They also cover the blur bar, flip,
 * adding a picture through a pick or a media content row, drag and pinch, and saving into the
 * Pictures subfolder, which the back key and the toolbar arrow can both reach through a confirm
 * dialog.
 */
package com.cytebex.scholarsphoto;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.cytebex.scholarsphoto.Spe_Activity.SpeAct_PhotoEditor;
import com.cytebex.scholarsphoto.Spe_Activity.Spe_Act_Saved;
import com.cytebex.scholarsphoto.dialogs.progressview.ProgressDialogThread;
import com.nostra13.universalimageloader.cache.memory.MemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.stream.Stream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorTest {
    /**
     * These are opaque colours used as the sides of the test pictures and compared with near.
     */
    private static final int BLACK = Color.BLACK, WHITE = Color.WHITE, GREEN = Color.GREEN, YELLOW = Color.YELLOW;
    private SpeAct_PhotoEditor editor;
    private ImageView front, back;
    private File saved;

    @Before
    public void open() throws Exception {
        // Saved JPEGs are expected in this folder, which is also the one AlbumTest lists.
        saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Press Conference Editor");
        editor = openEditor();
        front = editor.findViewById(R.id.spe_iimgFontView);
        back = editor.findViewById(R.id.spe_iimgBackView);
        // Every test starts from a blurred back layer.
        assertTrue(isBlurred(bitmap(back)));
    }

    /** Opens the editor as the home screen does, on a picture black on the left and white on the right. */
    static SpeAct_PhotoEditor openEditor() throws Exception {
        // openEditor is static so that EditorPanelsTest can open the editor the same way.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // The picture goes under DCIM on the external storage root.
        String pic = TestSupport.writePicture(new File(Environment.getExternalStorageDirectory(), "DCIM/a.jpg"),
                200, 100, BLACK, WHITE).getAbsolutePath();
        SpeAct_PhotoEditor editor = Robolectric.buildActivity(SpeAct_PhotoEditor.class,
                new Intent(RuntimeEnvironment.getApplication(), SpeAct_PhotoEditor.class).putExtra("image_uri", pic)).setup().get();
        // the picture and its two copies load through the image loader; wait for all three
        String files = "file:///" + editor.getFilesDir() + "/";
        MemoryCache cache = ImageLoader.getInstance().getMemoryCache();
        // The names forground.jpg and background.jpg are the copies' file names under the editor's
        // files directory. Until all three URIs are cached, the layers may not hold their bitmaps
        // yet.
        TestSupport.await(() -> Stream.of("file:///" + pic, files + "forground.jpg", files + "background.jpg")
                .allMatch(u -> !MemoryCacheUtils.findCachedBitmapsForImageUri(u, cache).isEmpty()));
        return editor;
    }

    private static Bitmap bitmap(ImageView v) {
        // This returns null when the view shows no BitmapDrawable.
        return v.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) v.getDrawable()).getBitmap() : null;
    }

    private static boolean near(int a, int b) {
        return Math.abs(Color.red(a) - Color.red(b)) + Math.abs(Color.green(a) - Color.green(b))
                + Math.abs(Color.blue(a) - Color.blue(b)) < 40;
    }

    /** A pixel beside the picture's middle edge that mixes both sides. */
    private static boolean isBlurred(Bitmap b) {
        // On a 200-wide picture, x = 99 is the last black column. A red channel between 50 and 200
        // means white has bled into it, so the layer is blurred.
        int c = Color.red(b.getPixel(b.getWidth() / 2 - 1, b.getHeight() / 2));
        return c > 50 && c < 200;
    }

    private static void assertSides(Bitmap b, int left, int right) {
        // The sides are sampled 5 px in from each edge on the middle row.
        assertTrue(near(b.getPixel(5, b.getHeight() / 2), left));
        assertTrue(near(b.getPixel(b.getWidth() - 5, b.getHeight() / 2), right));
    }

    @Test
    public void opensSharpInFrontOfBlurred() {
        assertSides(bitmap(front), BLACK, WHITE);
        assertFalse(isBlurred(bitmap(front)));
        assertSides(bitmap(back), BLACK, WHITE);
        // An editor started without the image_uri extra must finish at once.
        SpeAct_PhotoEditor none = Robolectric.buildActivity(SpeAct_PhotoEditor.class).setup().get();
        assertTrue(none.isFinishing());
    }

    /** Drags the blur bar's thumb from an eighth to a quarter of its width. */
    private static void dragBlurBar(SeekBar bar) {
        // With a 400-wide bar, for example, the thumb moves from x 50 to x 100 on the bar's middle
        // row.
        TestSupport.drag(bar, bar.getWidth() / 8f, bar.getHeight() / 2f, bar.getWidth() / 4f, bar.getHeight() / 2f);
    }

    @Test
    public void blurBarReblursFromOriginalAndTints() throws Exception {
        SeekBar bar = editor.findViewById(R.id.spe_bblurseekbar);
        Bitmap first = bitmap(back);
        dragBlurBar(bar);
        int p = bar.getProgress();
        // The drag must land the progress strictly between 3 and 50.
        assertTrue("progress " + p, p > 3 && p < 50);
        Bitmap once = bitmap(back);
        // Column 90 sits near the edge, so a changed blur strength changes its pixel.
        assertNotEquals(first.getPixel(90, 50), once.getPixel(90, 50));
        dragBlurBar(bar);
        assertEquals(p, bar.getProgress());
        // A second identical drag leaves the progress the same and gives the same pixels, so each
        // blur starts from the original rather than from the last blur.
        assertTrue(once.sameAs(bitmap(back)));
        LayerDrawable layers = (LayerDrawable) bar.getProgressDrawable();
        // The expected tint is rgb(255 - (100 - 2p) * 2, 255, 0) applied with SRC_IN. For p = 25
        // that is 255 - 50*2 = 155, giving rgb(155, 255, 0).
        assertEquals(new PorterDuffColorFilter(Color.rgb(255 - (100 - 2 * p) * 2, 255, 0), PorterDuff.Mode.SRC_IN),
                layers.findDrawableByLayerId(R.id.progressshape).getColorFilter());
    }

    @Test
    public void flipMirrorsBothLayersAndBlurKeepsTheFlip() {
        editor.findViewById(R.id.spe_lllFlip).performClick();
        assertSides(bitmap(front), WHITE, BLACK);
        assertSides(bitmap(back), WHITE, BLACK);
        dragBlurBar(editor.findViewById(R.id.spe_bblurseekbar));
        Bitmap blurred = bitmap(back);
        // After the flip, the blurred layer's left side must be brighter than its right, so
        // re-blurring keeps the mirror.
        assertTrue(Color.red(blurred.getPixel(5, 50)) > Color.red(blurred.getPixel(blurred.getWidth() - 5, 50)));
    }

    @Test
    public void progressDismissedBeforeItsShowRanStaysClosed() throws Exception {
        int shown = ShadowDialog.getShownDialogs().size();
        ProgressDialogThread progress = new ProgressDialogThread(editor);
        progress.start();
        // Dismiss is called straight after start, possibly before the thread's show has run. After
        // join and idling, the count of shown dialogs must be unchanged.
        progress.dismissDialog();
        progress.join();
        ShadowLooper.idleMainLooper();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void addImagePicksAFile() throws Exception {
        ShadowActivity.IntentForResult pick = pick();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());
        // The add-image button starts ACTION_PICK for images under request code 292.
        assertEquals(292, pick.requestCode);
        File other = TestSupport.writePicture(new File(Environment.getExternalStorageDirectory(), "DCIM/b.jpg"), 200, 100, GREEN, YELLOW);
        shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(other)));
        // The new picture loads in the background, so the test waits until both layers show green
        // on the left.
        TestSupport.await(() -> near(bitmap(front).getPixel(5, 50), GREEN) && near(bitmap(back).getPixel(5, 50), GREEN));
        assertSides(bitmap(front), GREEN, YELLOW);
    }

    /** A media row whose DATA column names a picture on disk. */
    public static class Media extends ContentProvider {
        /**
         * This static field is shared by the test and the provider. The test sets it before each
         * pick, and null yields a cursor with no rows.
         */
        static String data;
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            // The query ignores its arguments and always returns one _data column with zero or one
            // row.
            MatrixCursor c = new MatrixCursor(new String[]{"_data"});
            if (data != null) c.addRow(new Object[]{data});
            return c;
        }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void addImageFromMediaOrNothing() throws Exception {
        Robolectric.setupContentProvider(Media.class, "media");
        Media.data = null;
        Uri row = Uri.parse("content://media/external/images/media/7");
        shadowOf(editor).receiveResult(pick().intent, Activity.RESULT_OK, new Intent().setData(row));
        // With no row, the editor shows an alert with the not-in-memory-card message and keeps the
        // current picture.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(editor.getString(R.string.Picture_not_exist_in_memory_card),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertSides(bitmap(front), BLACK, WHITE);
        Media.data = TestSupport.writePicture(new File(Environment.getExternalStorageDirectory(), "DCIM/c.jpg"), 200, 100, GREEN, YELLOW).getAbsolutePath();
        // With a row naming the c.jpg file, the same pick loads that file into both layers.
        shadowOf(editor).receiveResult(pick().intent, Activity.RESULT_OK, new Intent().setData(row));
        TestSupport.await(() -> near(bitmap(front).getPixel(5, 50), GREEN) && near(bitmap(back).getPixel(5, 50), GREEN));
    }

    private ShadowActivity.IntentForResult pick() {
        editor.findViewById(R.id.spe_lllAddImage).performClick();
        // The intent the add-image button starts for a result is returned for the caller to
        // answer.
        return shadowOf(editor).getNextStartedActivityForResult();
    }

    @Test
    public void dragMovesAndPinchScalesFront() {
        TestSupport.drag(front, 100, 100, 140, 130);
        // A drag of (40, 30) must translate the front layer by the same amounts, within 1 px.
        assertEquals(40f, front.getTranslationX(), 1f);
        assertEquals(30f, front.getTranslationY(), 1f);
        TestSupport.pinch(front, 100, 100, 200, 300);
        // After the pinch, the front layer's scale must be about 2.
        assertEquals(2f, front.getScaleX(), 0.05f);
    }

    private static void clickArrow(Activity a) {
        Toolbar bar = a.findViewById(R.id.ttoolbar);
        for (int i = 0; i < bar.getChildCount(); i++) {
            // The toolbar's navigation arrow is found as its ImageButton child.
            if (bar.getChildAt(i) instanceof ImageButton) bar.getChildAt(i).performClick();
        }
    }

    @Test
    public void saveWritesJpegAndShowsIt() throws Exception {
        editor.findViewById(R.id.spe_iimgSave).performClick();
        // Saving runs in the background, so the test waits until the saved screen's intent is
        // queued.
        TestSupport.await(() -> shadowOf(editor).peekNextStartedActivity() != null);
        Intent shown = shadowOf(editor).getNextStartedActivity();
        assertEquals(Spe_Act_Saved.class.getName(), shown.getComponent().getClassName());
        File[] files = saved.listFiles();
        // Exactly one .jpg must be written, starting from the empty folder.
        assertEquals(1, files.length);
        assertTrue(files[0].getName().endsWith(".jpg"));
        assertEquals("file://" + files[0].getAbsolutePath(), shown.getStringExtra("URI"));
        View canvas = editor.findViewById(R.id.spe_fframelayoutCanvasSticker);
        Bitmap jpeg = BitmapFactory.decodeFile(files[0].getAbsolutePath());
        // The JPEG has the canvas's width and keeps black on the left and white on the right.
        assertEquals(canvas.getWidth(), jpeg.getWidth());
        assertSides(jpeg, BLACK, WHITE);
        Spe_Act_Saved screen = Robolectric.buildActivity(Spe_Act_Saved.class, shown).setup().get();
        ImageView image = screen.findViewById(R.id.spe_iimgSaved);
        // The saved screen shows the picture at the JPEG's width, and its arrow finishes it.
        assertEquals(jpeg.getWidth(), image.getDrawable().getIntrinsicWidth());
        clickArrow(screen);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void backAsksThenSaves() throws Exception {
        editor.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The positive button saves: the editor finishes, shows the saved-success toast and leaves
        // one file.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.await(editor::isFinishing);
        assertEquals(editor.getString(R.string.saved_success), ShadowToast.getTextOfLatestToast());
        assertEquals(1, saved.listFiles().length);
    }

    @Test
    public void arrowAsksThenDiscards() {
        clickArrow(editor);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button discards: the editor finishes and the folder is either absent or
        // empty.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(editor.isFinishing());
        assertFalse(saved.exists() && saved.listFiles().length > 0);
    }
}
