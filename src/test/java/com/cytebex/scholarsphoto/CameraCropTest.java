/*
 * Follows the camera tile's flow step by step. A tap starts an image pick under request code 200.
 * The picked Uri is handed back, and that starts the crop activity under 203. The crop activity is
 * then built and its result is fed back to home, which opens the photo editor on the cropped file.
 * The helpers next, pick and crop share the home activity's queue of started intents, so they must
 * be called in that order. A content Uri additionally stops for a READ permission answer between
 * pick and crop.
 */
package com.cytebex.scholarsphoto;

import static android.app.Activity.RESULT_OK;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;

import com.cytebex.scholarsphoto.Spe_Activity.SpeAct_Main;
import com.cytebex.scholarsphoto.Spe_Activity.SpeAct_PhotoEditor;
import com.cytebex.scholarsphoto.Spe_CommonDataUtils.ConstantValues;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Arrays;

/** Issue 9: the home screen's camera tile picks a picture, crops it square and opens the editor. */
@RunWith(RobolectricTestRunner.class)
public class CameraCropTest {
    private static final String READ = Manifest.permission.READ_EXTERNAL_STORAGE;
    private final Application app = RuntimeEnvironment.getApplication();
    private SpeAct_Main home;
    private File picture;

    @Before
    public void setUp() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // This is a 300x200 picture, red on the left and blue on the right.
        // assertEditorOnSquareCrop depends on both the size and the colours.
        picture = TestSupport.writePicture(new File(app.getFilesDir(), "pick.jpg"), 300, 200, Color.RED, Color.BLUE);
        home = Robolectric.buildActivity(SpeAct_Main.class).setup().get();
    }

    /** The next activity started for a result, permission requests left out. */
    private IntentForResult next() {
        IntentForResult r = shadowOf(home).getNextStartedActivityForResult();
        // Android's requestPermissions starts an activity whose action ends in
        // REQUEST_PERMISSIONS. Those are skipped recursively, so next returns the first real
        // started intent, or null when none is left.
        return r != null && r.intent.getAction() != null && r.intent.getAction().endsWith("REQUEST_PERMISSIONS") ? next() : r;
    }

    /** Taps the camera tile and answers the pick intent it starts with the given Uri. */
    private void pick(Uri picked) {
        home.findViewById(R.id.spe_lllCamera).performClick();
        IntentForResult p = next();
        assertEquals(200, p.requestCode);
        assertEquals("image/*", p.intent.getType());
        // receiveResult delivers the picked Uri to home's onActivityResult, as if the picker had
        // returned it.
        shadowOf(home).receiveResult(p.intent, RESULT_OK, new Intent().setData(picked));
    }

    /** Runs the crop activity on the intent started under 203 and hands its result back. */
    private void crop(boolean loseFile) {
        IntentForResult c = next();
        assertEquals(203, c.requestCode);
        // Only onCreate runs. The crop activity is expected to finish its work and set its result
        // there, and that result is then read back from the shadow.
        ShadowActivity cropper = shadowOf(Robolectric.buildActivity(CropImageActivity.class, c.intent).create().get());
        Intent data = cropper.getResultIntent();
        // With loseFile, the cropped output is deleted before home sees the result, to reach the
        // missing-file path.
        if (loseFile) new File(CropImage.getActivityResult(data).getUri().getPath()).delete();
        shadowOf(home).receiveResult(c.intent, cropper.getResultCode(), data);
    }

    /** The editor was opened on a 200x200 centre cut of the 300x200 red|blue picture. */
    private void assertEditorOnSquareCrop() {
        Intent editor = next().intent;
        assertEquals(SpeAct_PhotoEditor.class.getName(), editor.getComponent().getClassName());
        // The image_uri extra is decoded as a plain file path.
        Bitmap cropped = BitmapFactory.decodeFile(editor.getStringExtra("image_uri"));
        assertEquals(200, cropped.getWidth());
        assertEquals(200, cropped.getHeight());
        // The 200x200 centre cut spans x 50 to 250 of the original, so the red/blue edge at 150
        // lands at 100. That puts x 85 in red and x 115 in blue.
        assertTrue(Color.red(cropped.getPixel(85, 100)) > 200);
        assertTrue(Color.blue(cropped.getPixel(115, 100)) > 200);
    }

    private void answerRead(int result) {
        // A content Uri must trigger a request for READ alone under cameraPermissionRequest, and
        // nothing may start before it is answered.
        assertEquals(ConstantValues.cameraPermissionRequest, shadowOf(home).getLastRequestedPermission().requestCode);
        assertEquals(Arrays.asList(READ), Arrays.asList(shadowOf(home).getLastRequestedPermission().requestedPermissions));
        assertNull(next());
        // The answer is delivered straight to the activity's callback. Nothing is read from the
        // request record here beyond the checks above.
        home.onRequestPermissionsResult(0, new String[]{READ}, new int[]{result});
    }

    @Test
    public void cameraTilePicksCropsSquareAndOpensEditor() {
        pick(Uri.fromFile(picture));
        crop(false);
        assertEditorOnSquareCrop();
    }

    @Test
    public void withoutStoragePermissionTheTileAsksForItAndTheGrantStartsThePick() {
        // Without WRITE, the tap only asks for permission. Granting both permissions and answering
        // the request must then start the pick under 200.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        home.findViewById(R.id.spe_lllCamera).performClick();
        assertNull(next());
        ShadowActivity.PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
        assertEquals(ConstantValues.cameraPermissionRequest, asked.requestCode);
        assertTrue(Arrays.asList(asked.requestedPermissions).contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        shadowOf(app).grantPermissions(READ, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        home.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{0, 0});
        assertEquals(200, next().requestCode);
    }

    @Test
    public void contentUriWaitsForReadPermission() {
        Uri content = Uri.parse("content://media/external/images/media/7");
        // The shadow content resolver serves this Uri from the test picture file, so the crop can
        // read it.
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(content, () -> {
            try {
                return new FileInputStream(picture);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
        pick(content);
        // READ is granted before the answer, so any permission check the activity makes afterwards
        // also passes.
        shadowOf(app).grantPermissions(READ);
        answerRead(PackageManager.PERMISSION_GRANTED);
        crop(false);
        assertEditorOnSquareCrop();

        // The denied path must start nothing and only show the cancelling toast.
        shadowOf(app).denyPermissions(READ);
        pick(content);
        answerRead(PackageManager.PERMISSION_DENIED);
        assertNull(next());
        assertEquals("Cancelling, required permissions are not granted", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failedCropAndMissingResultFileOnlyToast() {
        // The picked file does not exist, so cropping fails and home only shows a toast naming the
        // FileNotFoundException.
        pick(Uri.fromFile(new File(app.getFilesDir(), "gone.jpg")));
        crop(false);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Cropping failed: java.io.FileNotFoundException"));

        pick(Uri.fromFile(picture));
        crop(true);
        assertEquals(home.getString(R.string.Picture_not_exist_in_memory_card), ShadowToast.getTextOfLatestToast());
        // The lost crop file must give the not-in-memory-card toast and must not open the editor.
        assertNull(next());
    }
}
