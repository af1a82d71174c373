/*
 * Starts the launcher activity under Robolectric and prints which Application class hosts it and
 * the label and visibility of each home tile. It also prints whether any dialog is showing. It
 * asserts nothing.
 */
package com.cytebex.scholarsphoto;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cytebex.scholarsphoto.Spe_Activity.SpeAct_Main;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app in its host, as Android would: the manifest's Application class, then the
 * launcher activity. Prints what the home screen shows.
 * Run: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() {
        // The camera permission is granted first, so starting the activity does not stop on a
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        SpeAct_Main home = Robolectric.buildActivity(SpeAct_Main.class).setup().get();
        System.out.println("Application: " + home.getApplication().getClass().getName());
        System.out.println("Home screen tiles:");
        for (int id : new int[]{R.id.spe_lllAlbum, R.id.spe_lllCamera, R.id.spe_lllIdea, R.id.spe_lllRate}) {
            View tile = home.findViewById(id);
            // Each tile is assumed to be a ViewGroup whose first child is its TextView label.
            System.out.println("  [" + ((TextView) ((ViewGroup) tile).getChildAt(0)).getText() + "] "
                    + (tile.getVisibility() == View.VISIBLE ? "shown" : "hidden"));
        }
        // getLatestDialog may be null when no dialog was ever created, so null is checked before
        // isShowing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        System.out.println("Dialog: " + (dialog != null && dialog.isShowing() ? "shown" : "none"));
    }
}
