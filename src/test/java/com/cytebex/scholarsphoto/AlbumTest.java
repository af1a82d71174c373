/*
 * Runs the saved-pictures album under Robolectric: each test writes small JPEGs into the Pictures
 * subfolder, builds the home activity, clicks its album tile to capture the intent it starts, and
 * then builds the album activity from that intent. The helpers tap grid cells to open the
 * fullscreen dialog with its ViewPager and click that dialog's buttons. After each step they idle
 * the main looper so that posted work runs before the assertions. The fields are shared state that
 * is set in order: grant sets dir, tile sets paths, and open sets album and grid, so tile must run
 * before open.
 */
package com.cytebex.scholarsphoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.cytebex.scholarsphoto.Spe_Activity.Mpc_Spe_Act_Album;
import com.cytebex.scholarsphoto.Spe_Activity.SpeAct_Main;
import com.cytebex.scholarsphoto.Spe_CommonDataUtils.CommonUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.util.List;

/** Issue 3: the album of saved pictures, opened from the home screen's album tile. */
@RunWith(RobolectricTestRunner.class)
public class AlbumTest {
    /**
     * The application on which the tests grant and deny permissions and through whose content
     * resolver the shared Uri is opened.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private File dir;
    private Mpc_Spe_Act_Album album;
    private RecyclerView grid;
    /**
     * The saved-file listing taken just after the pictures are written; the tests treat its order
     * as the grid's order, so paths.get(1) is the picture shown in cell 1.
     */
    private List<String> paths;

    @Before
    public void grant() {
        // Pictures lies under the storage root, as on a device, where the share's FileProvider looks
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // This is the same folder that EditorTest expects the editor to save into, so the album
        // lists what the editor writes.
        dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Press Conference Editor");
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Pictures of widths 40, 50, ... so each can be told apart; returns the intent the album tile starts. */
    private Intent tile(int pictures) throws Exception {
        // The widths run 40, 50, 60 and so on, all 30 high. A decoded width alone therefore tells
        // which picture was shown, shared or set.
        for (int i = 0; i < pictures; i++) {
            TestSupport.writePicture(new File(dir, "p" + i + ".jpg"), 40 + 10 * i, 30, Color.RED, Color.BLUE);
        }
        // The listing is read after the writes, so it already includes every picture just made.
        paths = CommonUtils.listSavedPictures();
        SpeAct_Main home = Robolectric.buildActivity(SpeAct_Main.class).setup().get();
        home.findViewById(R.id.spe_lllAlbum).performClick();
        // The tile starts the album for a result, so the intent is read from the for-result queue.
        // It is only returned here and is replayed later by open.
        return shadowOf(home).getNextStartedActivityForResult().intent;
    }

    private void open(Intent intent) {
        album = Robolectric.buildActivity(Mpc_Spe_Act_Album.class, intent).setup().get();
        // Idling lets the album's posted loading fill the grid before the tests read it.
        ShadowLooper.idleMainLooper();
        grid = album.findViewById(R.id.spe_rrecyclerViewAlbum);
    }

    private boolean noData() {
        return album.findViewById(R.id.spe_ttvNodataFound).getVisibility() == View.VISIBLE;
    }

    /** Taps grid cell i; returns the fullscreen dialog's pager. */
    private ViewPager tap(int i) {
        // findViewHolderForAdapterPosition finds only laid-out cells. setup() lays out the grid,
        // and for a cell that is not laid out this line would throw a NullPointerException.
        grid.findViewHolderForAdapterPosition(i).itemView.performClick();
        ShadowLooper.idleMainLooper();
        // The pager is taken from the dialog that the tap just opened.
        return ShadowDialog.getLatestDialog().findViewById(R.id.spe_vviewPager);
    }

    private static int width(String path) {
        // The file is decoded to get its width, and that width is what identifies the picture.
        return BitmapFactory.decodeFile(path).getWidth();
    }

    /** The picture on the pager page the user sees. */
    private static ImageView page(ViewPager pager) {
        // ViewPager keeps its neighbouring pages as children. The page on screen is the one whose
        // left edge equals the pager's scroll offset: at item 1, with pages w wide, scrollX is w
        // and the child at left w is shown.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            if (child.getLeft() == pager.getScrollX()) return child.findViewById(R.id.spe_iimgDisplay);
        }
        throw new AssertionError("no page shown");
    }

    private void click(int id) {
        // Clicks go to the latest dialog, so this only works after tap has opened the fullscreen
        // view.
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void gridShowsOneCellPerSavedPictureElseNoData() throws Exception {
        open(tile(3));
        assertEquals(3, grid.getChildCount());
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertFalse(noData());

        // tile(0) writes nothing but still returns the album intent. The three files from the
        // first half are then deleted, so the album opens on an empty folder.
        Intent intent = tile(0);
        for (File f : dir.listFiles()) f.delete();
        open(intent);
        // The grid is expected to be INVISIBLE, not GONE, when no data is found.
        assertEquals(View.INVISIBLE, grid.getVisibility());
        assertTrue(noData());
    }

    @Test
    public void withoutStoragePermissionTheListStaysEmpty() throws Exception {
        Intent intent = tile(2);
        // WRITE is denied only after the intent was captured, so the album itself opens without
        // the permission while two files are still on disk.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        open(intent);
        assertEquals(0, grid.getAdapter().getItemCount());
        assertTrue(noData());
    }

    @Test
    public void tapOpensFullscreenOnThatPicture() throws Exception {
        open(tile(3));
        ViewPager pager = tap(1);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Cell 1 must open the pager on item 1, and the visible page must hold the 50-wide
        // picture.
        assertEquals(1, pager.getCurrentItem());
        assertEquals(width(paths.get(1)), page(pager).getDrawable().getIntrinsicWidth());
    }

    @Test
    public void pagePinchZoomsAndZoomedDragStaysOnThePicture() throws Exception {
        open(tile(1));
        ImageView shown = page(tap(0));
        float[] fit = values(shown);
        // At fit scale, a 100 px drag must leave the x translation unchanged, so an unzoomed
        // picture does not pan.
        TestSupport.drag(shown, 50, 100, 150, 100);
        assertEquals(fit[Matrix.MTRANS_X], values(shown)[Matrix.MTRANS_X], 0.01f);
        TestSupport.pinch(shown, 40, 100, 240, 440);
        // After the pinch, the x scale must be more than 1.5 times the fit scale.
        assertTrue(values(shown)[Matrix.MSCALE_X] > 1.5f * fit[Matrix.MSCALE_X]);
        TestSupport.drag(shown, 100, 100, 1000, 100);
        // A 900 px drag to the right would carry the zoomed picture far past its left edge.
        // Instead the x translation must be clamped to 0, which keeps the picture's left edge on
        // the view's left edge.
        assertEquals(0f, values(shown)[Matrix.MTRANS_X], 0.01f);
    }

    private static float[] values(ImageView view) {
        // The nine values of the 3x3 image matrix are read in the order indexed by
        // Matrix.MSCALE_X, MTRANS_X and the other Matrix constants.
        float[] v = new float[9];
        view.getImageMatrix().getValues(v);
        return v;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void shareSendsTheSwipedToPicture() throws Exception {
        Intent intent = tile(2);
        // the tapped picture is green and tall, so it would show above and below the swiped-to one
        TestSupport.writePicture(new File(paths.get(0)), 30, 90, Color.GREEN, Color.GREEN);
        open(intent);
        ViewPager pager = tap(0);
        // Dragging from near the right edge to near the left edge swipes to the next page.
        TestSupport.drag(pager, pager.getWidth() - 10, 100, 10, 100);
        ShadowLooper.idleMainLooper();
        assertEquals(1, pager.getCurrentItem());
        // The pager's parent is rendered, and every pixel is checked for strong green with little
        // red or blue. Only the overwritten tapped picture has that colour; the others are red and
        // blue.
        Bitmap shown = MagicBrushTest.render((View) pager.getParent());
        for (int y = 0; y < shown.getHeight(); y++) {
            for (int x = 0; x < shown.getWidth(); x++) {
                int c = shown.getPixel(x, y);
                assertFalse(Color.green(c) > 150 && Color.red(c) < 100 && Color.blue(c) < 100);
            }
        }
        click(R.id.spe_iimgShare);
        Intent chooser = shadowOf(album).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Share starts a chooser that wraps the ACTION_SEND intent. The stream must be a content
        // Uri with read permission granted, so the receiving app can open it.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        try (InputStream in = app.getContentResolver().openInputStream(stream)) {
            // The shared stream decodes to the swiped-to picture's width, 50, not the tapped
            // picture's.
            assertEquals(width(paths.get(1)), BitmapFactory.decodeStream(in).getWidth());
        }
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith(album.getString(R.string.app_name)));
    }

    @Test
    public void setAsMakesTheCurrentPictureTheWallpaper() throws Exception {
        open(tile(2));
        tap(1);
        click(R.id.spe_iimgSetAs);
        assertEquals("Wallpaper Set", ShadowToast.getTextOfLatestToast());
        // The shadow WallpaperManager records the bitmap set for the system wallpaper, and its
        // width must be picture 1's.
        assertEquals(width(paths.get(1)), shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM).getWidth());
    }

    @Test
    public void deleteYesRemovesFileAndCellNoKeepsIt() throws Exception {
        open(tile(2));
        tap(0);
        click(R.id.spe_iimgDelete);
        // Answering No must keep both the file and both grid items.
        click(R.id.spe_ddelete_no);
        assertTrue(new File(paths.get(0)).exists());
        assertEquals(2, grid.getAdapter().getItemCount());

        tap(0);
        click(R.id.spe_iimgDelete);
        click(R.id.spe_ddelete_yes);
        assertFalse(new File(paths.get(0)).exists());
        // After Yes, the grid drops to one cell. No toast appears while pictures remain.
        assertEquals(1, grid.getChildCount());
        assertNull(ShadowToast.getLatestToast());

        // Cell 0 now holds the second picture, paths.get(1). Deleting it empties the grid and
        // shows the no-image toast.
        tap(0);
        click(R.id.spe_iimgDelete);
        click(R.id.spe_ddelete_yes);
        assertFalse(new File(paths.get(1)).exists());
        assertEquals(0, grid.getChildCount());
        assertEquals("No Image Found..", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void toolbarArrowReturnsHome() throws Exception {
        open(tile(1));
        ViewGroup toolbar = album.findViewById(R.id.ttoolbar);
        // The toolbar's navigation arrow is its ImageButton child, so every ImageButton child is
        // clicked.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        }
        assertTrue(album.isFinishing());
    }
}
