/*
 * Runs the home screen: four tiles (album, camera, rate, more apps) share one click handler, and
 * banner and interstitial ads load on start. Camera permission is requested up front. Picking is
 * chained through activity results: the camera tile opens the cropper library's image chooser, and
 * its result goes to a square crop, with a storage-read permission round trip when needed. The
 * cropped file, like files returned under codes 191 and 292, lands in imageFile and is opened in
 * the photo editor by loadSelectedImage. Request codes tie each permission answer or result back
 * to the step that asked, and a preference flag remembers a permanent camera denial.
 */
package com.cytebex.scholarsphoto.Spe_Activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.cytebex.scholarsphoto.R;
import com.cytebex.scholarsphoto.Spe_CommonDataUtils.ConstantValues;
import com.cytebex.scholarsphoto.Spe_CommonDataUtils.ErrorHandler;
import com.cytebex.scholarsphoto.Spe_CommonDataUtils.ExitAdHelper;
import com.cytebex.scholarsphoto.Spe_CommonDataUtils.UriPathResolver;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;

public class SpeAct_Main extends PermissionActivity implements View.OnClickListener {
    private Activity activity;
    /**
     * Image from the latest activity result. loadSelectedImage goes no further unless it points to
     * an existing file.
     */
    File imageFile;
    private LinearLayout albumLayout;
    private LinearLayout cameraLayout;
    private LinearLayout moreAppsLayout;
    private LinearLayout rateLayout;
    /**
     * Set by the camera tile and read only in openPhotoEditor.
     */
    boolean fromCamera = true;
    InterstitialAd interstitialAd;
    AdView adView;
    /**
     * A chooser result parked while READ_EXTERNAL_STORAGE is requested. onRequestPermissionsResult
     * crops it once access is granted and then clears it. A null value there means the storage
     * request came from the camera tile instead.
     */
    private Uri pendingPermissionUri;

    /**
     * The settings page runs apart from this task and stays out of recents.
     */
    public static void openAppSettings(Activity context) {
        if (context != null) {
            Intent i = new Intent();
            i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            i.addCategory(Intent.CATEGORY_DEFAULT);
            // The package: scheme Uri selects this app's own details page.
            i.setData(Uri.parse("package:" + context.getPackageName()));
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            i.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            context.startActivity(i);
        }
    }

    private void rateApp() {
        // Tries the store app through a market: Uri first; if no activity handles that, it falls
        // back to the store's web page.
        Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName()));
        // The store page opens as its own document.
        marketIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        try {
            startActivity(marketIntent);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + activity.getPackageName())));
        }
    }

    /**
     * Loads the banner and preloads one interstitial. The interstitial is only shown later by the
     * album tile, and only if it has finished loading by then. The banner request also registers a
     * test device ID.
     */
    private void initAds() {
        this.adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .build();
        this.adView.loadAd(adRequest);
        this.interstitialAd = new InterstitialAd(this);
        this.interstitialAd.setAdUnitId(getString(R.string.admob_Interstitial));
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Explains the camera need before asking again under code 100. Choosing not to allow closes
     * this screen, unlike the settings dialog below, which only closes itself.
     */
    private void showCameraPermissionDialog() {
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle("Alert");
        alertDialog.setMessage("App needs to access the Camera.");
        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "DONT ALLOW", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "ALLOW", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, 100);
            }
        });
        alertDialog.show();
    }

    /**
     * Shown when the stored flag records a denial given without a rationale. Its positive button
     * opens this app's settings page instead of sending another request.
     */
    private void showCameraSettingsDialog() {
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle("Alert");
        alertDialog.setMessage("App needs to access the Camera.");
        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "DONT ALLOW", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "SETTINGS", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                openAppSettings(activity);
            }
        });
        alertDialog.show();
    }

    /**
     * Dispatches on the clicked tile's view id, and ids that match no tile do nothing. The album
     * tile shows the interstitial only if it is already loaded. The album opens whether or not the
     * ad call throws.
     */
    public void handleMenuAction(int viewId) {
        switch (viewId) {
            case R.id.spe_lllAlbum:
                try {
                    if (this.interstitialAd.isLoaded()) {
                        this.interstitialAd.show();
                    }
                    openAlbum();
                    return;
                } catch (Exception e) {
                    System.out.println("" + e.toString());
                    openAlbum();
                    return;
                }
            case R.id.spe_lllCamera:
                // The camera tile checks storage permission before the chooser starts.
                this.fromCamera = true;
                checkCameraAndCapture();
                return;

            case R.id.spe_lllIdea:
                openDeveloperPage(this.activity);
                return;
            case R.id.spe_lllRate:
                rateApp();
                return;
            default:
                return;
        }
    }

    /**
     * Routes each result by request code. The blocks are separate ifs, so only the code decides
     * which of them apply.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 191) {
            if (resultCode == RESULT_OK) {
                // For 191, an existing imageFile is kept, and the returned Uri is used only when
                // there is none. loadSelectedImage runs even when no path resolved, and then shows
                // the not-found toast.
                if (!(this.imageFile != null && this.imageFile.exists())) {
                    if (data != null) {
                        if (!(data.getData() == null)) {
                            String path = UriPathResolver.getPath(getActivityContext(), data.getData());
                            if (!(path == null || path.length() == 0)) {
                                this.imageFile = new File(path);
                            }
                        }
                    }
                }
                loadSelectedImage();
            }
        } else if (requestCode == 292 && resultCode == RESULT_OK) {
            // For 292 the returned Uri replaces imageFile whenever it resolves to a non-empty
            // path. Otherwise the previous imageFile, if any, is opened.
            if (data != null) {
                if (!(data.getData() == null)) {
                    String path = UriPathResolver.getPath(getActivityContext(), data.getData());
                    if (!(path == null || path.length() == 0)) {
                        this.imageFile = new File(path);
                    }
                }
            }
            loadSelectedImage();
        }
        // The chooser result may be a content Uri that needs READ_EXTERNAL_STORAGE. In that case
        // the Uri is parked and the request reuses cameraPermissionRequest, so the answer resumes
        // the crop; otherwise the crop starts at once.
        if (requestCode == CropImage.PICK_IMAGE_CHOOSER_REQUEST_CODE && resultCode == RESULT_OK) {
            Uri imageUri = CropImage.getPickImageResultUri(this, data);
            if (CropImage.isReadExternalStoragePermissionsRequired(this, imageUri)) {
                pendingPermissionUri = imageUri;
                requestPermissions(new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE}, ConstantValues.cameraPermissionRequest);
            } else {
                startCrop(imageUri);
            }
        }
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            // The crop result is read before resultCode is checked, so the same object gives the
            // Uri on success and the error text on failure. Any other code, such as a user cancel,
            // does nothing.
            CropImageView.CropResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                String path = UriPathResolver.getPath(getActivityContext(), result.getUri());
                if (!(path == null || path.length() == 0)) {
                    this.imageFile = new File(path);
                }
                loadSelectedImage();
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Toast.makeText(this, "Cropping failed: " + result.getError(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    public void onBackPressed() {
        // ExitAdHelper decides whether back leads to the exit screen. If it does, that screen
        // starts and this one finishes; otherwise normal back handling runs. Both paths use the
        // same slide transition.
        if (ExitAdHelper.shouldShowExitScreen(this.activity)) {
            startActivity(new Intent(this.activity, Spe_Act_ExitMoreApp.class));
            finish();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
            return;
        }
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
    }

    public void onClick(View v) {
        // Every tile is gated on camera permission. While it is denied, a click only requests it
        // under code 100 and the tapped action does not run, so the user taps again after
        // granting.
        if(androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 100);
        }else{
            handleMenuAction(v.getId());
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.spe_aact_main);
        this.activity = this;
        initAds();
        StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", false);
        StartAppAd.disableSplash();
        new StartAppAd(this);
        cameraLayout = findViewById(R.id.spe_lllCamera);
        albumLayout = findViewById(R.id.spe_lllAlbum);
        rateLayout = findViewById(R.id.spe_lllRate);
        moreAppsLayout = findViewById(R.id.spe_lllIdea);
        cameraLayout.setOnClickListener(this);
        albumLayout.setOnClickListener(this);
        rateLayout.setOnClickListener(this);
        moreAppsLayout.setOnClickListener(this);

        // Permission is checked twice. A first request under code 84 goes out when access is
        // missing. The second check then either reports readiness or chooses among the settings
        // dialog, the rationale dialog and a request under code 100.
        if (androidx.core.content.ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // Camera permission is not granted. Request the permission.
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.CAMERA}, 84);
        }
        // Camera permission is already granted.
        if (androidx.core.content.ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            onCameraReady();
        }else {
            if (readAllowedFlag(this, "ALLOWED").booleanValue()) {
                // User had previously denied the camera permission, so go straight to settings.
                showCameraSettingsDialog();
                return;
            } else if (androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                // Camera permission is not granted. Request the permission.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                    // The app's own dialog explains first when a rationale is due; otherwise the
                    // system request is sent directly.
                    showCameraPermissionDialog();
                } else {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 100);
                }
            }
        }
    }

    private void onCameraReady() {
        // this function is called when permissions are granted
    }

    public void onDestroy() {
        if (this.adView != null) {
            this.adView.destroy();
        }
        super.onDestroy();
    }

    /**
     * The banner follows the activity lifecycle: it is paused before super.onPause, resumed after
     * super.onResume and destroyed before super.onDestroy.
     */
    public void onPause() {
        if (this.adView != null) {
            this.adView.pause();
        }
        super.onPause();
    }

    /**
     * Each request code resumes the step that asked for it. Code 100 handles camera answers, and
     * the album and pick codes retry their action only if storage is now granted.
     * cameraPermissionRequest either crops a parked chooser Uri or starts the chooser. The code
     * 100 block is a separate if, so a code 100 answer is also checked against the storage codes
     * below.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 100) {
            int length = permissions.length;
            for (int index = 0; index < length; index++) {
                String permission = permissions[index];
                // For a denied camera permission, a pending rationale brings back the explain
                // dialog. A denial with no rationale is stored as ALLOWED=true, which the next
                // onCreate reads to offer the settings page.
                if (grantResults[index] == PackageManager.PERMISSION_DENIED) {
                    boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, permission);
                    if (showRationale) {
                        showCameraPermissionDialog();
                    } else if (!showRationale) {
                        writeAllowedFlag(this.activity, "ALLOWED", Boolean.valueOf(true));
                        handleMenuAction(requestCode);
                    }
                }
            }
        }
        if (requestCode == ConstantValues.albumPermissionRequest) {
            if (hasStoragePermission()) {
                openAlbum();
            }
        } else if (requestCode == ConstantValues.pickPermissionRequest) {
            if (hasStoragePermission()) {
                checkStorageAndPick();
            }
        } else if (requestCode == ConstantValues.cameraPermissionRequest && hasStoragePermission()) {
            // Continues a pick from code 200 that waited for read access to its Uri. With no Uri
            // parked, the camera tile asked for storage, so its capture starts now.
            if (pendingPermissionUri != null && grantResults.length > 0) {
                // Only the first result is checked, matching the single READ_EXTERNAL_STORAGE
                // request sent for the parked Uri.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startCrop(pendingPermissionUri);
                } else {
                    Toast.makeText(this, "Cancelling, required permissions are not granted", Toast.LENGTH_SHORT).show();
                }
                // Cleared after either outcome, so a later storage answer is not taken as the same
                // pick.
                pendingPermissionUri = null;
            } else if (pendingPermissionUri == null) {
                startCameraCapture();
            } else {
                Toast.makeText(this, "Cancelling, required permissions are not granted", Toast.LENGTH_SHORT).show();
            }
        }
    }

    public void onResume() {
        super.onResume();
        if (this.adView != null) {
            this.adView.resume();
        }
    }

    /**
     * Shows the not-found toast and stops when imageFile is null or missing; otherwise it passes
     * the file's absolute path on to openPhotoEditor.
     */
    public void loadSelectedImage() {
        if (this.imageFile == null || !this.imageFile.exists()) {
            Toast.makeText(this.activity, "" + getString(R.string.Picture_not_exist_in_memory_card), Toast.LENGTH_SHORT).show();
            return;
        }
        String path = this.imageFile.getAbsolutePath();
        BitmapFactory.decodeFile(path, new BitmapFactory.Options());
        openPhotoEditor(path);
    }

    /**
     * Opens the cropper library's chooser, which offers camera and gallery sources. Its result
     * comes back under PICK_IMAGE_CHOOSER_REQUEST_CODE and goes on to startCrop.
     */
    public void startCameraCapture() {
        try {
            CropImage
                    .startPickImageActivity(this);
        } catch (Exception e) {
            ErrorHandler.handleError(e);
        }
    }

    public void startGalleryPick() {
        try {
            // Result returns under 292.
            Intent pickIntent = new Intent();
            pickIntent.setType("image/*");
            pickIntent.setAction(Intent.ACTION_PICK);
            // EXCLUDE_FROM_RECENTS keeps the picker out of the recent-apps list.
            pickIntent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            startActivityForResult(pickIntent, 292);
        } catch (Exception e) {
            ErrorHandler.handleError(e);
        }
    }

    /**
     * Starts the chooser when storage is already granted; otherwise it requests storage under
     * cameraPermissionRequest. Because no Uri is parked then, a grant starts the chooser.
     */
    public void checkCameraAndCapture() {
        if (hasStoragePermission()) {
            try {
                startCameraCapture();
            } catch (Exception e) {
            }
            return;
        }
        requestStoragePermission(ConstantValues.cameraPermissionRequest);
    }

    /**
     * Same pattern for the system picker, resumed through pickPermissionRequest.
     */
    public void checkStorageAndPick() {
        if (hasStoragePermission()) {
            try {
                startGalleryPick();
            } catch (Exception e) {
            }
            return;
        }
        requestStoragePermission(ConstantValues.pickPermissionRequest);
    }


    /**
     * Opens the album screen for a result, or requests storage under albumPermissionRequest, whose
     * grant calls this method again.
     */
    public void openAlbum() {
        if (hasStoragePermission()) {
            try {
                startActivityForResult(new Intent(getActivityContext(), Mpc_Spe_Act_Album.class), ConstantValues.albumActivityRequest);
                return;
            } catch (Exception e) {
                ErrorHandler.handleError(e);
                return;
            }
        }
        requestStoragePermission(ConstantValues.albumPermissionRequest);
    }

    /**
     * Reads a boolean from the private camera_pref preferences. It returns false when the key was
     * never written.
     */
    public static Boolean readAllowedFlag(Context context, String key) {
        return Boolean.valueOf(context.getSharedPreferences("camera_pref", Context.MODE_PRIVATE).getBoolean(key, false));
    }

    /**
     * apply() commits to disk in the background, but the in-memory preferences change at once, so
     * an immediate readAllowedFlag sees the new value.
     */
    public static void writeAllowedFlag(Context context, String key, Boolean value) {
        SharedPreferences.Editor editor = context.getSharedPreferences("camera_pref", Context.MODE_PRIVATE).edit();
        editor.putBoolean(key, value.booleanValue());
        editor.apply();
    }

    /**
     * Opens the publisher's store search in the store app, and falls back to a web search if that
     * throws. Both launches use code 108, which no block in onActivityResult matches.
     */
    public static void openDeveloperPage(Activity context) {

        try {
            context.startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:Example Studio")), 108);
        } catch (Exception e) {
            System.out.println("" + e.toString());
            try {
                context.startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/search?q=pub:Example Studio")), 108);
            } catch (Exception e2) {
                System.out.println("" + e.toString());
            }
        }
    }

    /**
     * Opens the crop screen locked to a 1:1 rectangle (aspect 100:100), with guidelines on and
     * multi-touch off. The result returns under CROP_IMAGE_ACTIVITY_REQUEST_CODE.
     */
    private void startCrop(Uri imageUri) {
        CropImage.ActivityBuilder builder = CropImage.activity(imageUri);
        builder.setGuidelines(CropImageView.Guidelines.ON);
        builder.setMultiTouchEnabled(false);
        builder.setFixAspectRatio(true);
        builder.setAspectRatio(100, 100);
        builder.setCropShape(CropImageView.CropShape.RECTANGLE);
        builder.start(this);
    }

    /**
     * Passes a file path, not a Uri, under the image_uri extra. Without storage permission it
     * requests access under editorPermissionRequest instead of launching the editor.
     */
    private void openPhotoEditor(String imagePath) {
        if (hasStoragePermission()) {
            try {
                if (this.fromCamera) {
                    Intent intent = new Intent(getActivityContext(), SpeAct_PhotoEditor.class);
                    intent.putExtra("image_uri", imagePath);
                    startActivity(intent);
                    return;
                }
                Intent intent1 = new Intent(getActivityContext(), SpeAct_PhotoEditor.class);
                intent1.putExtra("image_uri", imagePath);
                startActivity(intent1);
                return;
            } catch (Exception e) {
                ErrorHandler.handleFailure(e);
                return;
            }
        }
        requestStoragePermission(ConstantValues.editorPermissionRequest);
    }
}
