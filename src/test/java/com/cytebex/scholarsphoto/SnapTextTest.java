/*
 * Checks the photo editor's snap text: adding it from the tag button, dragging it, tapping to edit
 * it, long-pressing to delete it, and saving it into the picture. setUp writes a plain 120 by 120
 * picture in the PICTURE colour, opens the editor on it, answers the text dialog with "Snap" and
 * consumes the dialog's started intent. Each test therefore starts with one visible text and an
 * empty queue of started activities. The touch helpers send events straight to the text view at
 * its local point (20, 20).
 */
package com.cytebex.scholarsphoto;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.cytebex.scholarsphoto.Spe_Activity.SpeAct_EditTextDialog;
import com.cytebex.scholarsphoto.Spe_Activity.SpeAct_PhotoEditor;
import com.cytebex.scholarsphoto.Spe_Activity.Spe_Act_Saved;
import com.cytebex.scholarsphoto.dragSnapView.DragSnapView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SnapTextTest {
    /**
     * The test picture's single colour, so any saved pixel not covered by the text should read
     * back near it.
     */
    private static final int PICTURE = Color.rgb(100, 200, 150);
    private SpeAct_PhotoEditor editor;
    private DragSnapView snap;

    @Before
    public void setUp() throws Exception {
        File pic = TestSupport.writePicture(new File(RuntimeEnvironment.getApplication().getFilesDir(), "p.jpg"),
                120, 120, PICTURE, PICTURE);
        editor = Robolectric.buildActivity(SpeAct_PhotoEditor.class,
                new Intent().putExtra("image_uri", pic.getAbsolutePath())).setup().get();
        snap = editor.findViewById(R.id.spe_ddrag_snap_view);
        editor.findViewById(R.id.spe_lllTagPic).performClick();
        // The returned string is the text the dialog opened with, and a first snap starts empty.
        assertEquals("", TestSupport.answerTextDialog(editor, SpeAct_EditTextDialog.class, "Snap", BUTTON_POSITIVE));
        // Taking the recorded dialog intent here, and checking that the queue is then empty, lets
        // tests assert that later gestures start nothing.
        assertEquals(SpeAct_EditTextDialog.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(editor).getNextStartedActivity());
        frame();
    }

    private void frame() {
        // 200 ms of main-looper time lets posted layout and dialog work run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    private TextView text() {
        return (TextView) snap.getChildAt(0);
    }

    private void touch(int action, long down) {
        // down is the gesture's start time; DOWN and UP share it, so both belong to one gesture at
        // the same local point.
        text().dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, 20, 20, 0));
    }

    private AlertDialog longPress() {
        long down = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, down);
        // Holding for the long-press timeout plus 100 ms lets the posted long-press callback fire
        // before UP arrives.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        touch(MotionEvent.ACTION_UP, down);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Are you sure you want to delete Snap Text?",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        return dialog;
    }

    private static void near(int expected, int actual) {
        // Sums the absolute differences of the three channels, so the limit is tighter than a
        // per-channel one: 10 off in every channel adds up to 30 and fails.
        int d = Math.abs(Color.red(expected) - Color.red(actual)) + Math.abs(Color.green(expected) - Color.green(actual))
                + Math.abs(Color.blue(expected) - Color.blue(actual));
        assertTrue(Integer.toHexString(actual) + " is not near " + Integer.toHexString(expected), d < 30);
    }

    @Test
    public void tagButtonTextShowsDragsAndIsSaved() throws Exception {
        assertEquals(View.VISIBLE, snap.getVisibility());
        assertEquals("Snap", text().getText().toString());
        float y0 = text().getTranslationY();
        TestSupport.drag(text(), 20, 20, 20, -40);
        // Dragging from y=20 to y=-40 moves the text 60 px up, so translationY drops by 60, with
        // half a pixel allowed.
        assertEquals(y0 - 60, text().getTranslationY(), 0.5);
        // A drag must not be taken as a tap that opens the edit dialog.
        assertNull(shadowOf(editor).getNextStartedActivity());
        ImageView back = editor.findViewById(R.id.spe_iimgBackView);
        ImageView front = editor.findViewById(R.id.spe_iimgFontView);
        // Both editor images must have loaded before saving.
        TestSupport.await(() -> back.getDrawable() != null && front.getDrawable() != null);
        editor.findViewById(R.id.spe_iimgSave).performClick();
        TestSupport.await(() -> shadowOf(editor).peekNextStartedActivity() != null);
        Intent saved = shadowOf(editor).getNextStartedActivity();
        assertEquals(Spe_Act_Saved.class.getName(), saved.getComponent().getClassName());
        Bitmap picture = BitmapFactory.decodeFile(Uri.parse(saved.getStringExtra("URI")).getPath());
        // The row through the text's vertical centre: layout top, plus drag offset, plus half the
        // height. At x=4 on that row the saved pixel must match the band colour, while a
        // bottom-corner pixel still shows PICTURE.
        int band = (int) (text().getTop() + text().getTranslationY() + text().getHeight() / 2);
        near(Color.rgb(40, 80, 60), picture.getPixel(4, band));
        near(PICTURE, picture.getPixel(4, picture.getHeight() - 4));
    }

    @Test
    public void tapOpensDialogFilledAndOkReplacesText() {
        long down = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, down);
        // DOWN and UP with no wait between them make a tap, which must open the edit dialog filled
        // with the current text.
        touch(MotionEvent.ACTION_UP, down);
        assertEquals("Snap", TestSupport.answerTextDialog(editor, SpeAct_EditTextDialog.class, "New", BUTTON_POSITIVE));
        assertEquals("New", snap.getSnapText());
    }

    @Test
    public void longPressAsksAndDeleteRemovesCancelKeeps() {
        // Cancel on the confirmation keeps both the text and its visibility.
        longPress().getButton(BUTTON_NEGATIVE).performClick();
        frame();
        assertEquals("Snap", snap.getSnapText());
        assertEquals(View.VISIBLE, snap.getVisibility());
        // Confirming clears the text, hides the view as INVISIBLE rather than GONE, and shows a
        // toast.
        longPress().getButton(BUTTON_POSITIVE).performClick();
        frame();
        assertEquals("", snap.getSnapText());
        assertEquals(View.INVISIBLE, snap.getVisibility());
        assertEquals("Deleted Successfully", ShadowToast.getTextOfLatestToast());
    }
}
