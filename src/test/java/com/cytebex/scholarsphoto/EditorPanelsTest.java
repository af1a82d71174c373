/*
 * Checks the editor's effect, brush, outline and background panels and the back key. Each test
 * opens the editor through EditorTest.openEditor on a 200x100 picture, black on the left and white
 * on the right, and compares pixels with a tolerance. Native graphics mode makes bitmaps and
 * rendering hold real pixels. Panel toggles are followed by idling the looper past their fades,
 * and changes loaded in the background are polled with TestSupport.await.
 */
package com.cytebex.scholarsphoto;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.cytebex.scholarsphoto.Spe_Activity.SpeAct_PhotoEditor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorPanelsTest {
    private SpeAct_PhotoEditor editor;
    /**
     * This is the front image view whose drawable the effects replace.
     */
    private ImageView front;

    @Before
    public void open() throws Exception {
        editor = EditorTest.openEditor();
        front = editor.findViewById(R.id.spe_iimgFontView);
    }

    /** Clicks, then lets the panels' 100 ms fades end. */
    private void click(int id) {
        editor.findViewById(id).performClick();
        settle();
    }

    private static void settle() {
        // Advancing the main looper's clock by 200 ms, twice the fade length, lets the panel
        // visibility settle.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    private boolean shown(int id) {
        return editor.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Taps the item at the position once the panel's list has it. */
    private void tapItem(int listId, int position) throws Exception {
        RecyclerView list = editor.findViewById(listId);
        TestSupport.await(() -> {
            // Each poll measures and lays out the list at 1000x200, so RecyclerView binds cells.
            // Without this layout no holder would ever be found.
            list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1000, 200);
            return list.findViewHolderForAdapterPosition(position) != null;
        });
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private static int pixel(ImageView v, int x) {
        Bitmap b = ((BitmapDrawable) v.getDrawable()).getBitmap();
        // A negative x counts from the right: on a 200-wide bitmap, x = -5 reads column 195. The
        // row is always the middle one.
        return b.getPixel(x < 0 ? b.getWidth() + x : x, b.getHeight() / 2);
    }

    /**
     * The red, green and blue differences are summed and alpha is ignored, so for example
     * 0xFF004200 and 0xFF0A3A05 differ by 10+8+5=23 and count as near.
     */
    private static boolean near(int a, int b) {
        return Math.abs(Color.red(a) - Color.red(b)) + Math.abs(Color.green(a) - Color.green(b))
                + Math.abs(Color.blue(a) - Color.blue(b)) < 40;
    }

    @Test
    public void effectsPanelAppliesLookupToTheFlippedPicture() throws Exception {
        // The same button toggles the panel: the first click shows it, the second hides it, and
        // the third opens it again for the rest of the test.
        click(R.id.spe_lllGpuEffectButton);
        assertTrue(shown(R.id.spe_vviewGpuEffect));
        click(R.id.spe_lllGpuEffectButton);
        assertFalse(shown(R.id.spe_vviewGpuEffect));
        click(R.id.spe_lllGpuEffectButton);
        RecyclerView list = editor.findViewById(R.id.spe_rrecyclerViewGpuEffect);
        // The effects list is filled in the background, so the test waits until all 21 thumbnails
        // are there.
        TestSupport.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 21);
        // thumbnail 1 is lookup 1, the inverse; a second tap starts again from the unfiltered picture
        for (int i = 0; i < 2; i++) {
            // A changed drawable identity signals that the filtered bitmap has arrived.
            Drawable before = front.getDrawable();
            tapItem(R.id.spe_rrecyclerViewGpuEffect, 1);
            TestSupport.await(() -> front.getDrawable() != before);
            // The inverse turns the black left side white and the white right side black.
            assertTrue(near(pixel(front, 5), Color.WHITE) && near(pixel(front, -5), Color.BLACK));
        }
        // thumbnail 6 is lookup 6: black to 0x004200, white to 0xFF41B6; after a flip white is on the left
        editor.findViewById(R.id.spe_lllFlip).performClick();
        Drawable before = front.getDrawable();
        tapItem(R.id.spe_rrecyclerViewGpuEffect, 6);
        TestSupport.await(() -> front.getDrawable() != before);
        assertTrue(near(pixel(front, 5), 0xFFFF41B6) && near(pixel(front, -5), 0xFF004200));
        // OK must close the effects panel.
        click(R.id.spe_lllGpuEffectOK);
        assertFalse(shown(R.id.spe_vviewGpuEffect));
    }

    @Test
    public void seventhBrushThumbnailPaintsBrushSeven() throws Exception {
        click(R.id.spe_lllMagicBurshButton);
        RecyclerView list = editor.findViewById(R.id.spe_rrecyclerViewMagicBursh);
        TestSupport.await(() -> list.getChildCount() > 1);
        // The seventh cell may lie off screen until the list scrolls to it.
        list.scrollToPosition(6);
        TestSupport.await(() -> list.findViewHolderForAdapterPosition(6) != null);
        list.findViewHolderForAdapterPosition(6).itemView.performClick();
        // 500 ms of looper time lets the brush selection and any fades finish before drawing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        View canvas = editor.findViewById(R.id.spe_fframelayoutCanvasSticker);
        // The drag runs across the canvas at y = 40 from x 40 to x 280, so the checked point (120,
        // 40) lies on the stroke.
        TestSupport.drag(canvas, 40, 40, 280, 40);
        // za_brr7 is cyan
        assertTrue(MagicBrushTest.near(MagicBrushTest.render(canvas).getPixel(120, 40), 0x00ACC1));
    }

    @Test
    public void outlinePanelSetsCanvasForeground() throws Exception {
        click(R.id.spe_lllOutlineButton);
        assertTrue(shown(R.id.spe_ttextOutlineLayout));
        // thumbnail 0 (za_mborder_00) stands for the outline image za_mborder_01
        tapItem(R.id.spe_rrecyclerViewOutline, 0);
        View canvas = editor.findViewById(R.id.spe_fframelayoutCanvasSticker);
        TestSupport.await(() -> canvas.getForeground() instanceof BitmapDrawable);
        // The foreground bitmap's top-left pixel must match the colour that the test expects of
        // the outline image.
        assertTrue(near(((BitmapDrawable) canvas.getForeground()).getBitmap().getPixel(0, 0), 0xFFF4511E));
        click(R.id.spe_llyoutlinedone);
        // Done must hide the outline panel.
        assertFalse(shown(R.id.spe_ttextOutlineLayout));
    }

    @Test
    public void backgroundPanelSetsPatternBehind() throws Exception {
        click(R.id.spe_lllBackgroundButton);
        assertTrue(shown(R.id.spe_vviewBackgroundList));
        RecyclerView list = editor.findViewById(R.id.spe_rrecyclerViewBackgroundPattern);
        TestSupport.await(() -> list.getAdapter() != null);
        // the last cell is bg_3 (red), whether or not the picture heads the list
        int expected = 0xFFEF5350;
        // Tapping the last position hits the pattern cell whatever the list's length.
        tapItem(R.id.spe_rrecyclerViewBackgroundPattern, list.getAdapter().getItemCount() - 1);
        ImageView back = editor.findViewById(R.id.spe_iimgBackView);
        // Both edges of the back view must turn the pattern colour, so the pattern covers the
        // whole picture.
        TestSupport.await(() -> near(pixel(back, 5), expected) && near(pixel(back, -5), expected));
        click(R.id.spe_llypatterndone);
        assertFalse(shown(R.id.spe_vviewBackgroundList));
    }

    @Test
    public void backClosesPanelFirst() {
        click(R.id.spe_lllOutlineButton);
        editor.onBackPressed();
        settle();
        assertFalse(shown(R.id.spe_ttextOutlineLayout));
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog || editor.isFinishing());
        editor.onBackPressed();
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);
    }
}
