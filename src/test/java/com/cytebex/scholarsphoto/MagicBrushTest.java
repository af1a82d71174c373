/*
 * Exercises the editor's magic brush panel end to end: opening it, choosing a brush, painting by
 * dragging across the sticker canvas, and the undo, delete, done, back and save actions. Each test
 * opens a fresh editor through TestSupport and calls TestSupport.freshGlide afterwards. Results
 * are checked by drawing views into bitmaps and comparing pixels with the brush colours. Timing is
 * driven by idling the main looper for fixed spans, because picking a brush enables drawing only
 * after a delay, tracked in the static Spe_BrushView_Overlay.drawingDisabled flag.
 */
package com.cytebex.scholarsphoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.cytebex.scholarsphoto.MagicBursh.Spe_BrushView_Overlay;
import com.cytebex.scholarsphoto.Spe_Activity.SpeAct_PhotoEditor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

/** Magic brush (issue 6) through the editor: panel, painting, saving, undo/delete/done/back. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MagicBrushTest {
    /**
     * Expected RGB colours, without alpha, of the first two brushes in the list; near ignores
     * alpha, so these match opaque pixels.
     */
    static final int RED = 0xe53935, BLUE = 0x1e88e5;
    SpeAct_PhotoEditor editor;
    /**
     * canvas is what gets dragged and rendered; overlay holds only the strokes, so its alpha shows
     * whether a row was painted.
     */
    View canvas, overlay, panel;
    ImageView front;

    @Before
    public void open() throws Exception {
        editor = TestSupport.openEditor();
        canvas = editor.findViewById(R.id.spe_fframelayoutCanvasSticker);
        overlay = editor.findViewById(R.id.spe_mmagicburshOverlay);
        panel = editor.findViewById(R.id.spe_bbrush_effects_hor);
        front = editor.findViewById(R.id.spe_iimgFontView);
    }

    @After
    public void close() throws Exception {
        TestSupport.freshGlide();
    }

    @Test
    public void panelListsTenBrushesAndPickEnablesDrawingAfterHalfASecond() throws Exception {
        RecyclerView list = openPanel();
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals(10, list.getAdapter().getItemCount());
        ImageView thumb = list.getChildAt(1).findViewById(R.id.spe_iimgMagicBrush);
        // The thumbnail loads asynchronously, so the test waits until its centre pixel shows the
        // second brush's colour.
        TestSupport.await(() -> near(render(thumb).getPixel(thumb.getWidth() / 2, thumb.getHeight() / 2), BLUE));
        list.getChildAt(1).performClick();
        // At 490 ms after the click drawing is still disabled, and at 500 ms it is on, so the
        // enable delay is pinned between those two values.
        idle(490);
        assertTrue(Spe_BrushView_Overlay.drawingDisabled);
        idle(10);
        assertFalse(Spe_BrushView_Overlay.drawingDisabled);
        // Pressing the brush button again closes the panel and turns drawing back off.
        editor.findViewById(R.id.spe_lllMagicBurshButton).performClick();
        idle(200);
        assertEquals(View.GONE, panel.getVisibility());
        assertTrue(Spe_BrushView_Overlay.drawingDisabled);
    }

    @Test
    public void dragPaintsChosenBrushAndDoneAndSaveKeepStrokesInPlace() throws Exception {
        RecyclerView list = openPanel();
        Bitmap before = render(canvas);
        pick(list, 1);
        TestSupport.drag(canvas, 40, 40, 280, 40);
        Bitmap after = render(canvas);
        // Samples every 40 px along the stroke from x=40 to x=280, which gives seven points: 40,
        // 80, ..., 280.
        for (int x = 40; x <= 280; x += 40) assertTrue(near(after.getPixel(x, 40), BLUE));
        // The point (120, 110) lies between the two stroke rows and must not be touched by
        // painting.
        assertEquals(before.getPixel(120, 110), after.getPixel(120, 110));
        pick(list, 0);
        TestSupport.drag(canvas, 40, 180, 280, 180);
        after = render(canvas);
        assertTrue(near(after.getPixel(120, 180), RED));
        assertTrue(near(after.getPixel(120, 40), BLUE));

        // Done hides the panel; the canvas keeps its size, so the picture stays under the strokes
        Matrix fit = new Matrix(front.getImageMatrix());
        int height = canvas.getHeight();
        editor.findViewById(R.id.spe_llayMagicBrushDone).performClick();
        idle(200);
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals(height, canvas.getHeight());
        assertEquals(fit, front.getImageMatrix());
        assertTrue(near(render(canvas).getPixel(120, 40), BLUE));

        editor.findViewById(R.id.spe_iimgSave).performClick();
        Intent[] saved = new Intent[1];
        TestSupport.await(() -> (saved[0] = shadowOf(editor).getNextStartedActivity()) != null);
        Bitmap file = BitmapFactory.decodeFile(saved[0].getStringExtra("URI").substring("file://".length()));
        assertTrue(near(file.getPixel(120, 40), BLUE));
        assertTrue(near(file.getPixel(120, 180), RED));
        // Between the strokes the saved file must show the picture, expected black there, and the
        // file's height must equal the canvas height.
        assertTrue(near(file.getPixel(120, 110), Color.BLACK));
        assertEquals(height, file.getHeight());
    }

    @Test
    public void undoDeleteDoneAndBack() throws Exception {
        RecyclerView list = openPanel();
        pick(list, 1);
        TestSupport.drag(canvas, 40, 40, 280, 40);
        TestSupport.drag(canvas, 40, 180, 280, 180);
        // Undo removes only the latest stroke, the one at y=180.
        editor.findViewById(R.id.spe_llayMagicBrushUndo).performClick();
        assertTrue(painted(40));
        assertFalse(painted(180));

        TestSupport.drag(canvas, 40, 180, 280, 180);
        // Delete clears every stroke from the overlay.
        editor.findViewById(R.id.spe_llayMagicBrushDelete).performClick();
        assertFalse(painted(40) || painted(180));

        TestSupport.drag(canvas, 40, 40, 280, 40);
        editor.findViewById(R.id.spe_llayMagicBrushDone).performClick();
        idle(200);
        assertEquals(View.GONE, panel.getVisibility());
        // After Done drawing is off, so this drag leaves y=180 blank.
        TestSupport.drag(canvas, 40, 180, 280, 180);
        assertTrue(painted(40));
        assertFalse(painted(180));

        pick(openPanel(), 1);
        // Back with the panel open hides the panel and, as the next drag shows, also disables
        // drawing.
        editor.onBackPressed();
        idle(200);
        assertEquals(View.GONE, panel.getVisibility());
        TestSupport.drag(canvas, 40, 180, 280, 180);
        assertFalse(painted(180));
    }

    /**
     * Clicks the brush button and lets 200 ms of looper time pass. It then waits until the list
     * has more than one child laid out, so that getChildAt(1) exists.
     */
    private RecyclerView openPanel() throws Exception {
        editor.findViewById(R.id.spe_lllMagicBurshButton).performClick();
        idle(200);
        RecyclerView list = editor.findViewById(R.id.spe_rrecyclerViewMagicBursh);
        TestSupport.await(() -> list.getChildCount() > 1);
        return list;
    }

    /**
     * Idles the full 500 ms so that drawing is enabled before the caller drags.
     */
    private static void pick(RecyclerView list, int cell) {
        list.getChildAt(cell).performClick();
        idle(500);
    }

    /**
     * Checks only the column x=40, where every drag starts; any alpha above zero counts as
     * painted.
     */
    private boolean painted(int y) {
        return Color.alpha(render(overlay).getPixel(40, y)) > 0;
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * The view must already be laid out, because createBitmap throws for a zero width or height.
     */
    static Bitmap render(View v) {
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b;
    }

    /**
     * Each of red, green and blue must differ by less than 30 on its own: RED with 20 added to
     * every channel passes, with 30 added it fails.
     */
    static boolean near(int c, int rgb) {
        return Math.abs(Color.red(c) - Color.red(rgb)) < 30 && Math.abs(Color.green(c) - Color.green(rgb)) < 30
                && Math.abs(Color.blue(c) - Color.blue(rgb)) < 30;
    }
}
