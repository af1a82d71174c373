/*
 * Tests the editor's sticker feature: the picker dialog with five category buttons, adding a
 * sticker by tapping a grid cell, moving it, scaling and rotating it by its handle, deleting it,
 * switching which sticker is being edited, and saving. Pixel checks reuse render and near from
 * MagicBrushTest. A category is recognised by the centre colours of its first two cells, and a
 * sticker counts as in edit mode when its red handle shows. Drags and taps all go through
 * TestSupport.drag on the canvas, and cx, cy mark where new stickers are placed.
 */
package com.cytebex.scholarsphoto;

import static com.cytebex.scholarsphoto.MagicBrushTest.near;
import static com.cytebex.scholarsphoto.MagicBrushTest.render;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.cytebex.scholarsphoto.Spe_Activity.SpeAct_PhotoEditor;
import com.photo.editor.widget.items.StickerItem;

import app.gallery.adapters.EmojiListAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;


/** Stickers (issue 7) through the editor: the picker dialog, adding, editing, saving. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerTest {
    /**
     * Category buttons of the dialog, indexed like the rows of COLOURS.
     */
    static final int[] BUTTONS = {R.id.spe_lllEmoji11, R.id.spe_lllEmoji12, R.id.spe_lllEmoji13,
            R.id.spe_lllEmoji14, R.id.spe_lllEmoji15};
    /**
     * For each category, the centre colours of its first and second grid cells.
     */
    static final int[][] COLOURS = {{0x43a047, 0xfdd835}, {0x8e24aa, 0xfb8c00}, {0x00acc1, 0x6d4c41},
            {0x3949ab, 0xc0ca33}, {0xd81b60, 0xe53935}};
    SpeAct_PhotoEditor editor;
    View canvas;
    ViewGroup layer;
    /**
     * Centre of the sticker layer, where each new sticker appears; stickers moved away are tracked
     * as offsets from it.
     */
    float cx, cy;

    @Before
    public void open() throws Exception {
        editor = TestSupport.openEditor();
        canvas = editor.findViewById(R.id.spe_fframelayoutCanvasSticker);
        layer = editor.findViewById(R.id.spe_iimg_sticker_edit);
        // Read after setup has laid out the layer; with a zero size every check would sit at the
        // origin.
        cx = layer.getWidth() / 2f;
        cy = layer.getHeight() / 2f;
    }

    @After
    public void close() throws Exception {
        TestSupport.freshGlide();
    }

    @Test
    public void dialogShowsEachCategory() throws Exception {
        RecyclerView grid = openDialog().findViewById(R.id.spe_rrecyclerViewEmojie);
        TestSupport.await(() -> shows(grid, 0));
        // Runs from 4 down to 0, so every click changes the shown category and the last click
        // returns to the starting one.
        for (int c = 4; c >= 0; c--) {
            final int category = c;
            ShadowDialog.getLatestDialog().findViewById(BUTTONS[c]).performClick();
            TestSupport.await(() -> shows(grid, category));
        }
    }

    @Test
    public void replaceItemsWithTheAdaptersOwnListKeepsIt() {
        ArrayList<StickerItem> list = new ArrayList<>();
        EmojiListAdapter adapter = new EmojiListAdapter(editor, list);
        list.add(new StickerItem());
        // Passing in the very list the adapter already holds must leave its single item in place,
        // both in the adapter and in the caller's list.
        adapter.replaceItems(list);
        assertEquals(1, adapter.getItemCount());
        assertEquals(1, list.size());
    }

    @Test
    public void tapAddsStickerInEditAndSaveIncludesStickers() throws Exception {
        View first = addSticker(0, 0);
        // Picking a sticker closes the dialog.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(editing(first, cx, cy));
        // Drags the new sticker from the centre to 90 px up and left.
        TestSupport.drag(canvas, cx, cy, cx - 90, cy - 90);
        View second = addSticker(2, 1);
        assertEquals(2, layer.getChildCount());
        // Adding a second sticker ends edit mode on the first and starts it on the new one.
        assertFalse(editing(first, cx - 90, cy - 90));
        assertTrue(editing(second, cx, cy));

        editor.findViewById(R.id.spe_iimgSave).performClick();
        Intent[] saved = new Intent[1];
        TestSupport.await(() -> (saved[0] = shadowOf(editor).getNextStartedActivity()) != null);
        Bitmap file = BitmapFactory.decodeFile(saved[0].getStringExtra("URI").substring("file://".length()));
        // The saved file holds both stickers in their places, but not the delete handle of the
        // sticker still being edited.
        assertTrue(near(file.getPixel((int) cx, (int) cy), COLOURS[2][1]));
        assertTrue(near(file.getPixel((int) cx - 90, (int) cy - 90), COLOURS[0][0]));
        assertFalse(near(file.getPixel((int) cx - 38, (int) cy - 38), Color.RED));
    }

    @Test
    public void dragMovesHandleScalesAndRotatesDeleteRemoves() throws Exception {
        addSticker(0, 0);
        // Moves the sticker 50 px down and right; its old centre must now be fully transparent.
        TestSupport.drag(canvas, cx, cy, cx + 50, cy + 50);
        float x = cx + 50, y = cy + 50;
        Bitmap shown = render(layer);
        assertTrue(near(shown.getPixel((int) x, (int) y), COLOURS[0][0]));
        assertEquals(0, Color.alpha(shown.getPixel((int) cx, (int) cy)));

        // Grabbing at (+32, +32) from the centre and letting go at (-64, +64) doubles the distance
        // and turns it a quarter turn clockwise. The opposite corner (-32, -32) should then land
        // at (+64, -64), where red is checked, and the grabbed corner at (-64, +64), where blue is
        // checked. The point (+45, 0), outside the old 32 px half-width, is now inside the
        // picture.
        TestSupport.drag(canvas, x + 32, y + 32, x - 64, y + 64);
        shown = render(layer);
        assertTrue(near(shown.getPixel((int) x + 45, (int) y), COLOURS[0][0]));
        assertTrue(near(shown.getPixel((int) x - 64, (int) y + 64), Color.BLUE));
        assertTrue(near(shown.getPixel((int) x + 64, (int) y - 64), Color.RED));

        // Tapping the red handle deletes the sticker.
        tap(x + 64, y - 64);
        assertEquals(0, layer.getChildCount());
    }

    @Test
    public void tapOnPictureEndsEditAndTapOnStickerResumesIt() throws Exception {
        View first = addSticker(0, 0);
        TestSupport.drag(canvas, cx, cy, cx - 90, cy - 90);
        View second = addSticker(0, 1);
        // (cx+100, cy+100) hits only the picture, and that tap ends edit mode.
        tap(cx + 100, cy + 100);
        assertFalse(editing(second, cx, cy));
        // Tapping a sticker puts it back into edit mode and takes the other sticker out of it.
        tap(cx - 90, cy - 90);
        assertTrue(editing(first, cx - 90, cy - 90));
        assertFalse(editing(second, cx, cy));
    }

    private Dialog openDialog() throws Exception {
        editor.findViewById(R.id.spe_lllStickerButton).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        RecyclerView grid = dialog.findViewById(R.id.spe_rrecyclerViewEmojie);
        // The grid counts as ready once exactly two cells are laid out; shows and addSticker read
        // only positions 0 and 1.
        TestSupport.await(() -> grid.getChildCount() == 2);
        return dialog;
    }

    private View addSticker(int category, int position) throws Exception {
        Dialog dialog = openDialog();
        RecyclerView grid = dialog.findViewById(R.id.spe_rrecyclerViewEmojie);
        dialog.findViewById(BUTTONS[category]).performClick();
        TestSupport.await(() -> shows(grid, category));
        // The child count before the click is also the index the new sticker gets, since it is
        // added last.
        int count = layer.getChildCount();
        grid.getChildAt(position).performClick();
        TestSupport.await(() -> layer.getChildCount() > count);
        return layer.getChildAt(count);
    }

    private static boolean shows(RecyclerView grid, int category) {
        for (int i = 0; i < 2; i++) {
            ImageView cell = grid.getChildAt(i).findViewById(R.id.spe_iimageview);
            if (!near(render(cell).getPixel(cell.getWidth() / 2, cell.getHeight() / 2), COLOURS[category][i])) return false;
        }
        return true;
    }

    /** Whether the sticker centred at (x, y) shows its red delete handle at the bitmap's top-left. */
    private static boolean editing(View sticker, float x, float y) {
        return near(render(sticker).getPixel((int) x - 38, (int) y - 38), Color.RED);
    }

    private void tap(float x, float y) {
        // A tap is a drag whose start and end points are the same.
        TestSupport.drag(canvas, x, y, x, y);
    }
}
