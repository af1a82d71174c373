/*
 * Robolectric tests for the text-sticker screen. setUp writes a 120x80 red and blue JPEG and opens
 * the photo editor on it. It then clicks the text button, expects a start-for-result under 444,
 * and builds the text screen from that same intent. Each test fills the text-entry dialog, opens
 * option panels, taps list items and checks the preview TextView's paint, typeface, shadow, size,
 * alpha or drawn pixels, idling the main looper between steps so posted work lands. The save test
 * hands the screen's result back to the editor and expects a sticker.
 */
package com.cytebex.scholarsphoto;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cytebex.scholarsphoto.Spe_Activity.SpeAct_PhotoEditor;
import com.cytebex.scholarsphoto.Spe_Activity.SpeAct_StickerText;
import com.cytebex.scholarsphoto.Spe_Activity.SpeAct_TextStickerEditDilog;
import com.photo.editor.sticker.StickerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.time.Duration;

/**
 * NATIVE graphics makes drawing the preview into a bitmap produce real pixels, and xxhdpi fixes
 * the density that the text-size assertion multiplies by.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "xxhdpi")
public class TextStickerTest {
    private SpeAct_PhotoEditor editor;
    /**
     * Kept so the save test can return the result to the editor under the intent it started.
     */
    private Intent textIntent;
    private SpeAct_StickerText screen;
    private TextView preview;

    @Before
    public void setUp() throws Exception {
        File pic = TestSupport.writePicture(new File(RuntimeEnvironment.getApplication().getFilesDir(), "p.jpg"),
                120, 80, Color.RED, Color.BLUE);
        editor = Robolectric.buildActivity(SpeAct_PhotoEditor.class,
                new Intent().putExtra("image_uri", pic.getAbsolutePath())).setup().get();
        editor.findViewById(R.id.spe_lllTextButton).performClick();
        // The text button must start the screen for result under request code 444, and that intent
        // is reused to build the screen.
        ShadowActivity.IntentForResult started = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(444, started.requestCode);
        textIntent = started.intent;
        screen = Robolectric.buildActivity(SpeAct_StickerText.class, textIntent).setup().get();
        preview = screen.findViewById(R.id.spe_ttextView);
    }

    /**
     * Enters the text, then grants storage permission so the option buttons open their panels
     * instead of asking for it.
     */
    private void ready(String text) {
        TestSupport.answerTextDialog(screen, SpeAct_TextStickerEditDilog.class, text, BUTTON_POSITIVE);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Moves the looper clock 200 ms, running posted and delayed work such as layout passes and
     * adapter binding.
     */
    private void frame() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    private View show(int button, int panel) {
        screen.findViewById(button).performClick();
        frame();
        View view = screen.findViewById(panel);
        assertEquals(View.VISIBLE, view.getVisibility());
        return view;
    }

    /**
     * Idling first lets the RecyclerView lay out; without it, no view holder exists yet and the
     * call returns null.
     */
    private void tap(int list, int position) {
        frame();
        ((RecyclerView) screen.findViewById(list)).findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** The colour of the first fully opaque text pixel from the top (or the bottom) of the preview. */
    private int textPixel(boolean fromTop) {
        frame();
        // The preview must already be laid out: a zero width or height makes createBitmap throw.
        Bitmap b = Bitmap.createBitmap(preview.getWidth(), preview.getHeight(), Bitmap.Config.ARGB_8888);
        preview.draw(new Canvas(b));
        for (int i = 0; i < b.getHeight(); i++) {
            // Scanning from the bottom reaches the other end of a vertical gradient.
            int y = fromTop ? i : b.getHeight() - 1 - i;
            for (int x = 0; x < b.getWidth(); x++) {
                // Only fully opaque pixels count, which skips the transparent background and the
                // anti-aliased edges.
                if (Color.alpha(b.getPixel(x, y)) == 255) return b.getPixel(x, y) | 0xFF000000;
            }
        }
        throw new AssertionError("no text drawn");
    }

    /**
     * Sums the per-channel differences; for example, expected F44336 and actual F04538 give
     * 4+2+2=8, which passes the limit of 30.
     */
    private static void near(int expected, int actual) {
        int d = Math.abs(Color.red(expected) - Color.red(actual)) + Math.abs(Color.green(expected) - Color.green(actual))
                + Math.abs(Color.blue(expected) - Color.blue(actual));
        assertTrue(Integer.toHexString(actual) + " is not near " + Integer.toHexString(expected), d < 30);
    }

    @Test
    public void dialogSetsTextCancelKeepsItAndTapReopensFilled() {
        // With no text yet the dialog opens with an empty field.
        assertEquals("", TestSupport.answerTextDialog(screen, SpeAct_TextStickerEditDilog.class, "Hello", BUTTON_POSITIVE));
        assertEquals("Hello", preview.getText().toString());
        preview.performClick();
        // Tapping the preview reopens the dialog filled with the current text, and the negative
        // button leaves the preview unchanged.
        assertEquals("Hello", TestSupport.answerTextDialog(screen, SpeAct_TextStickerEditDilog.class, "Other", BUTTON_NEGATIVE));
        assertEquals("Hello", preview.getText().toString());
    }

    @Test
    public void optionsOnlyAskForPermissionUntilGranted() {
        TestSupport.answerTextDialog(screen, SpeAct_TextStickerEditDilog.class, "Hi", BUTTON_POSITIVE);
        screen.findViewById(R.id.spe_llFont).performClick();
        frame();
        assertEquals(View.GONE, screen.findViewById(R.id.spe_lllFontLayout).getVisibility());
        // While storage permission is missing, the panel stays hidden and the second permission
        // requested is WRITE_EXTERNAL_STORAGE.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(screen).getLastRequestedPermission().requestedPermissions[1]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        show(R.id.spe_llFont, R.id.spe_lllFontLayout);
    }

    @Test
    public void fontTapSetsFontAndStyleButtonsSetStyle() {
        ready("Hello");
        show(R.id.spe_llFont, R.id.spe_lllFontLayout);
        // Font list position 2 is expected to be the monospace face.
        tap(R.id.spe_rrecyclerViewFont, 2);
        Paint mono = new Paint(preview.getPaint());
        mono.setTypeface(Typeface.createFromAsset(screen.getAssets(), "fonts/DejaVuSansMono.ttf"));
        // Equal widths for "iiWW" against a paint given that face show the font was applied, since
        // a monospace face gives narrow and wide letters the same width.
        assertEquals(mono.measureText("iiWW"), preview.getPaint().measureText("iiWW"), 0.01);
        show(R.id.llTextBoldNormal, R.id.spe_llNormalBoldLayout);
        int[][] cases = {{R.id.spe_ttvBold, Typeface.BOLD}, {R.id.spe_ttvItalic, Typeface.ITALIC},
                {R.id.spe_ttvBItalic, Typeface.BOLD_ITALIC}, {R.id.spe_ttvNormal, Typeface.NORMAL}};
        // Normal comes last, so it also checks that the style resets.
        for (int[] c : cases) {
            screen.findViewById(c[0]).performClick();
            assertEquals(c[1], preview.getTypeface().getStyle());
        }
    }

    @Test
    public void colourTapColoursTextAndCheckboxMakesGradient() {
        ready("HH");
        show(R.id.spe_btn_textColor, R.id.spe_llColorMultiLayout);
        // Position 2 in the colour gallery is expected to be F44336, and the top and bottom rows
        // both take it.
        tap(R.id.spe_rrecyclerViewColorGallery, 2);
        near(0xFFF44336, textPixel(true));
        near(0xFFF44336, textPixel(false));
        screen.findViewById(R.id.spe_btn_multiColor).performClick();
        tap(R.id.spe_rrecyclerViewColorGallery, 6);
        // Without the checkbox, a new pick recolours the whole text.
        near(0xFF3F51B5, textPixel(false));
        // With the checkbox ticked, the next pick makes a gradient: the top keeps the earlier blue
        // while the bottom takes the new red.
        screen.findViewById(R.id.spe_colorCheckBox).performClick();
        screen.findViewById(R.id.spe_btn_multiColor).performClick();
        tap(R.id.spe_rrecyclerViewColorGallery, 2);
        int top = textPixel(true);
        assertTrue(Integer.toHexString(top), Color.blue(top) > Color.red(top) + 50);
        near(0xFFF44336, textPixel(false));
    }

    @Test
    public void shadowAndSizeBarsSetShadowSizeAndAlpha() {
        ready("Hi");
        show(R.id.spe_llShadowColor, R.id.spe_textStyleLayout);
        tap(R.id.spe_recyclerViewShadowcolorGallery, 2);
        // The first shadow gallery position is expected to set the shadow colour exactly, with no
        // blending.
        assertEquals(0xFFF44336, preview.getShadowColor());
        ((SeekBar) screen.findViewById(R.id.spe_shadwoXYSeekBar)).setProgress(37);
        ((SeekBar) screen.findViewById(R.id.spe_shadowRadiosSeekBar)).setProgress(37);
        // These offset and radius values are what the screen derives from progress 37 on both
        // bars.
        assertEquals(-3f, preview.getShadowDx(), 0);
        assertEquals(-3f, preview.getShadowDy(), 0);
        assertEquals(7f, preview.getShadowRadius(), 0);
        show(R.id.llTextBoldNormal, R.id.spe_llNormalBoldLayout);
        // Opening the style panel hides the shadow panel.
        assertEquals(View.GONE, screen.findViewById(R.id.spe_textStyleLayout).getVisibility());
        ((SeekBar) screen.findViewById(R.id.spe_sseekBarTextSize)).setProgress(40);
        ((SeekBar) screen.findViewById(R.id.spe_textOpacitySeekBar)).setProgress(50);
        // Size progress is read as sp: 40 times scaledDensity, which is 120 px at xxhdpi with the
        // default font scale.
        assertEquals(40 * screen.getResources().getDisplayMetrics().scaledDensity, preview.getTextSize(), 0.01);
        // Opacity progress is read as a percentage, so 50 gives alpha 0.5.
        assertEquals(0.5f, preview.getAlpha(), 0);
    }

    @Test
    public void textureListLoadsOnFirstOpenAndFillsText() throws Exception {
        ready("HH");
        show(R.id.spe_llTextColor, R.id.spe_lllTextColorLayout);
        RecyclerView textures = screen.findViewById(R.id.spe_rrecyclerViewTexturnPattern);
        // The texture list fills in the background on first opening, so the test waits for both
        // items.
        TestSupport.await(() -> textures.getAdapter() != null && textures.getAdapter().getItemCount() == 2);
        tap(R.id.spe_rrecyclerViewTexturnPattern, 0);
        // The texture image loads in the background, so the test waits until its shader is on the
        // paint.
        TestSupport.await(() -> preview.getPaint().getShader() instanceof BitmapShader);
        near(0xFFFFB300, textPixel(true));
    }

    @Test
    public void saveReturnsPngThatEditorAddsAsSticker() {
        ready("Hi");
        frame();
        screen.findViewById(R.id.spe_iimgSave).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Intent result = shadowOf(screen).getResultIntent();
        Bitmap png = BitmapFactory.decodeFile(result.getStringExtra("text_path"));
        assertNotNull(png);
        // The PNG has the text layout's width, so the whole layout was captured.
        assertEquals(screen.findViewById(R.id.spe_ttextviewLayout).getWidth(), png.getWidth());
        int white = 0;
        for (int x = 0; x < png.getWidth(); x++) {
            for (int y = 0; y < png.getHeight(); y++) if (png.getPixel(x, y) == Color.WHITE) white++;
        }
        // More than 100 exactly white pixels is taken as evidence that the text was drawn.
        assertTrue(white > 100);
        // Delivers the result under the editor's original intent, so the editor handles it as its
        // request 444.
        shadowOf(editor).receiveResult(textIntent, Activity.RESULT_OK, result);
        ViewGroup layer = editor.findViewById(R.id.spe_iimg_sticker_edit);
        // The sticker layer must hold exactly one child, and that child must be a StickerView.
        assertEquals(1, layer.getChildCount());
        assertTrue(layer.getChildAt(0) instanceof StickerView);
    }
}
