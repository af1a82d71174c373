/*
 * Drives the app's home activity under Robolectric through its start-up work, the camera
 * permission flow, the four home tiles and the back key. Each test grants the chosen permissions
 * to the shared application before building the activity, so grant state must be set before
 * start(). Later starts in the same test reuse whatever the package manager shadow was told
 * earlier, such as the rationale flag. Started intents, dialogs and requested permissions are read
 * back from Robolectric shadows instead of being launched.
 */
package com.cytebex.scholarsphoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;

import com.cytebex.scholarsphoto.Spe_Activity.Mpc_Spe_Act_Album;
import com.cytebex.scholarsphoto.Spe_Activity.SpeAct_Main;
import com.cytebex.scholarsphoto.Spe_Activity.Spe_Act_ExitMoreApp;
import com.cytebex.scholarsphoto.Spe_CommonDataUtils.CommonUtils;
import com.cytebex.scholarsphoto.Spe_CommonDataUtils.ConstantValues;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    /**
     * Robolectric's application for the current test; permissions, preferences, the package
     * manager and connectivity all hang off it, so whatever is set through it carries into every
     * activity started later in the same test.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Grants only the given permissions, then creates, starts and resumes the home activity and
     * makes it visible through setup(); permissions not named keep their earlier state, which in a
     * fresh test is not granted.
     */
    private SpeAct_Main start(String... granted) {
        shadowOf(app).grantPermissions(granted);
        return Robolectric.buildActivity(SpeAct_Main.class).setup().get();
    }

    @Test
    public void startStoresUserAgentInitsLoaderAndShowsTiles() {
        SpeAct_Main home = start(Manifest.permission.CAMERA);
        // Start-up must write the preference USER_AGENT as the http.agent system property followed
        // by the literal suffix; null is the default, so an unwritten key fails the match.
        assertEquals(System.getProperty("http.agent") + "(1;1.0)", CommonUtils.getStringPref(app, "USER_AGENT", null));
        assertTrue(ImageLoader.getInstance().isInited());
        for (int id : new int[]{R.id.spe_lllAlbum, R.id.spe_lllCamera, R.id.spe_lllIdea, R.id.spe_lllRate}) {
            assertEquals(View.VISIBLE, home.findViewById(id).getVisibility());
        }
        // With CAMERA already granted, neither the rationale nor the settings dialog may appear.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void cameraPermissionIsAskedThenExplainedThenSentToSettings() {
        SpeAct_Main home = start();
        // With nothing granted the activity must ask for CAMERA itself; Robolectric records the
        // request instead of showing the system prompt.
        ShadowActivity.PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // With the rationale flag on, the next start must show the explaining dialog instead of
        // only asking.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        home = start();
        AlertDialog rationale = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Alert", shadowOf(rationale).getTitle().toString());
        assertEquals("ALLOW", rationale.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        // Declining the rationale must finish the home screen; the looper is idled so that click
        // work posted to the main thread runs before the check.
        rationale.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(home.isFinishing());

        // a denial without rationale is final: the next start offers the settings page
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, false);
        // -1 is PackageManager.PERMISSION_DENIED, reported while the rationale flag is off.
        home.onRequestPermissionsResult(100, new String[]{Manifest.permission.CAMERA}, new int[]{-1});
        home = start();
        AlertDialog settings = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("SETTINGS", settings.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        settings.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The SETTINGS button must open the app-details settings screen with a package: URI for
        // this app, so the user can grant the permission by hand.
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", opened.getAction());
        assertEquals("package:" + app.getPackageName(), opened.getDataString());
    }

    @Test
    public void albumTileOpensAlbumOrAsksForStorageFirst() {
        SpeAct_Main home = start(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With storage granted, the tile opens the album at once.
        home.findViewById(R.id.spe_lllAlbum).performClick();
        assertEquals(Mpc_Spe_Act_Album.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // Revoking storage makes the same click go through requestPermissions, which Robolectric
        // records both as a started activity with the request-permissions action and as the last
        // requested permission carrying the album request code.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        home.findViewById(R.id.spe_lllAlbum).performClick();
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(home).getNextStartedActivity().getAction());
        assertEquals(ConstantValues.albumPermissionRequest, shadowOf(home).getLastRequestedPermission().requestCode);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // 0 is PackageManager.PERMISSION_GRANTED; answering the album request this way must lead
        // straight to the album.
        home.onRequestPermissionsResult(ConstantValues.albumPermissionRequest,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{0});
        assertEquals(Mpc_Spe_Act_Album.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void ideaAndRateTilesOpenTheStoreOrTheWeb() {
        SpeAct_Main home = start(Manifest.permission.CAMERA);
        home.findViewById(R.id.spe_lllIdea).performClick();
        // Both tiles build store URIs: a publisher search for the idea tile and a details page
        // keyed by this app's package name for rating.
        assertEquals("market://search?q=pub:Example Studio", shadowOf(home).getNextStartedActivity().getDataString());
        home.findViewById(R.id.spe_lllRate).performClick();
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(home).getNextStartedActivity().getDataString());

        // no store app: only a browser takes the rating page
        String web = "http://play.google.com/store/apps/details?id=" + app.getPackageName();
        // checkActivities(true) makes startActivity throw ActivityNotFoundException for intents
        // nothing resolves. Only the web VIEW intent is registered, so the store intent fails and
        // the activity must retry with the web address.
        shadowOf(app).checkActivities(true);
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), new ResolveInfo());
        home.findViewById(R.id.spe_lllRate).performClick();
        assertEquals(web, shadowOf(home).getNextStartedActivity().getDataString());
    }

    @Test
    public void backShowsExitScreenOnlineAndClosesOffline() {
        SpeAct_Main home = start(Manifest.permission.CAMERA);
        // Robolectric's default connectivity reports a network, so back opens the exit screen and
        // finishes the home screen.
        home.onBackPressed();
        Intent exit = shadowOf(home).getNextStartedActivity();
        assertEquals(Spe_Act_ExitMoreApp.class.getName(), exit.getComponent().getClassName());
        assertTrue(home.isFinishing());

        // The exit screen is built from the very intent the home screen started, so any extras it
        // carries reach it.
        Spe_Act_ExitMoreApp exitScreen = Robolectric.buildActivity(Spe_Act_ExitMoreApp.class, exit).setup().get();
        // "No" returns to the home screen; "Yes" must only finish, starting nothing.
        exitScreen.findViewById(R.id.spe_ttvNo).performClick();
        assertEquals(SpeAct_Main.class.getName(), shadowOf(exitScreen).getNextStartedActivity().getComponent().getClassName());
        // A second instance is built because the first one has already started the home screen.
        exitScreen = Robolectric.buildActivity(Spe_Act_ExitMoreApp.class, exit).setup().get();
        exitScreen.findViewById(R.id.spe_ttvYes).performClick();
        assertTrue(exitScreen.isFinishing());
        assertNull(shadowOf(exitScreen).getNextStartedActivity());

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing both the mobile and the Wi-Fi network info puts the device offline; back must
        // then finish directly, without the exit screen.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        home = start(Manifest.permission.CAMERA);
        home.onBackPressed();
        assertNull(shadowOf(home).getNextStartedActivity());
        assertTrue(home.isFinishing());
    }
}
