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
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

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

/**
 * Home screen: tiles open the album, the picker and crop flow, the developer page or rating, and
 * picked images go through request codes to the photo editor.
 */
public class SpeAct_Main extends PermissionActivity implements View.OnClickListener {
    private Activity activity;
    File imageFile;
    private LinearLayout albumLayout;
    private LinearLayout cameraLayout;
    private LinearLayout cropLayout;
    private LinearLayout rateLayout;
    boolean fromCamera = true;
    InterstitialAd interstitialAd;
    AdView adView;
    private Uri pendingPermissionUri;

    /**
     * 268435456 is NEW_TASK, 1073741824 NO_HISTORY, 8388608 EXCLUDE_FROM_RECENTS, so the settings
     * page runs apart from this task and stays out of recents.
     */
    public static void openAppSettings(Activity context) {
        if (context != null) {
            Intent i = new Intent();
            i.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            i.addCategory("android.intent.category.DEFAULT");
            i.setData(Uri.parse("package:" + context.getPackageName()));
            i.addFlags(268435456);
            i.addFlags(1073741824);
            i.addFlags(8388608);
            context.startActivity(i);
        }
    }

    private void rateApp() {
        Intent marketIntent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + activity.getPackageName()));
        // 1208483840 = NO_HISTORY (1073741824) + MULTIPLE_TASK (134217728) + NEW_DOCUMENT
        // (524288), so the store page opens as its own document.
        marketIntent.addFlags(1208483840);
        try {
            startActivity(marketIntent);
        } catch (ActivityNotFoundException e) {
            // Used when no store app handles market: links.
            startActivity(new Intent("android.intent.action.VIEW", Uri.parse("http://play.google.com/store/apps/details?id=" + activity.getPackageName())));
        }
    }

    private void initAds() {
        this.adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .build();
        this.adView.loadAd(adRequest);
        // Loaded at startup so it is usually ready when the album tile is tapped.
        this.interstitialAd = new InterstitialAd(this);
        this.interstitialAd.setAdUnitId(getString(R.string.admob_Interstitial));
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    private void showCameraPermissionDialog() {
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle("Alert");
        alertDialog.setMessage("App needs to access the Camera.");
        alertDialog.setButton(-2, "DONT ALLOW", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
        alertDialog.setButton(-1, "ALLOW", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                ActivityCompat.requestPermissions(activity, new String[]{"android.permission.CAMERA"}, 100);
            }
        });
        alertDialog.show();
    }

    private void showCameraSettingsDialog() {
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle("Alert");
        alertDialog.setMessage("App needs to access the Camera.");
        alertDialog.setButton(-2, "DONT ALLOW", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialog.setButton(-1, "SETTINGS", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                openAppSettings(activity);
            }
        });
        alertDialog.show();
    }

    public void handleMenuAction(int viewId) {
        switch (viewId) {
            case R.id.spe_lllAlbum:
                try {
                    // The interstitial is shown only when loaded; the album opens in every case,
                    // also when showing throws.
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

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 191: a file already set and still present wins; only otherwise is the returned Uri
        // resolved to a path.
        if (requestCode == 191) {
            if (resultCode == -1) {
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
                // Called even when nothing resolved, which shows the "picture not exist" toast.
                loadSelectedImage();
            }
        } else if (requestCode == 292 && resultCode == -1) {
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
        // Reading the picked Uri may need storage permission first; the Uri is parked until the
        // grant arrives.
        if (requestCode == 200 && resultCode == -1) {
            Uri imageUri = CropImage.getPickImageResultUri(this, data);
            if (CropImage.isReadExternalStoragePermissionsRequired(this, imageUri)) {
                pendingPermissionUri = imageUri;
                requestPermissions(new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE}, 0);
            } else {
                startCrop(imageUri);
            }
        }
        // Crop result; result code 204 reports a cropping error carried in the result.
        if (requestCode == 203) {
            CropImageView.CropResult result = CropImage.getActivityResult(data);
            if (resultCode == -1) {
                String path = UriPathResolver.getPath(getActivityContext(), result.getUri());
                if (!(path == null || path.length() == 0)) {
                    this.imageFile = new File(path);
                }
                loadSelectedImage();
            } else if (resultCode == 204) {
                // Toast duration 0 is LENGTH_SHORT.
                Toast.makeText(this, "Cropping failed: " + result.getError(), 0).show();
            }
        }
    }

    public void onBackPressed() {
        // The exit screen replaces this activity instead of closing it directly.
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
        // Every tile, including rate and album, needs camera permission. When it is denied the tap
        // only asks for it and is not repeated after the grant.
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
        new LinearLayoutManager(this).setOrientation(0);
        cameraLayout = findViewById(R.id.spe_lllCamera);
        albumLayout = findViewById(R.id.spe_lllAlbum);
        rateLayout = findViewById(R.id.spe_lllRate);
        cropLayout = findViewById(R.id.spe_lllIdea);
        cameraLayout.setOnClickListener(this);
        albumLayout.setOnClickListener(this);
        rateLayout.setOnClickListener(this);
        cropLayout.setOnClickListener(this);

        // requestPermissions returns at once, so the check below still sees the state from before
        // the user answers and may ask again under code 100.
        if (androidx.core.content.ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA) != 0) {
            // Camera permission is not granted. Request the permission.
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.CAMERA}, 84);
        }
        // Camera permission is already granted.
        if (androidx.core.content.ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            onCameraReady();
        }else {
            // Flag is written after a denial without rationale, when the system no longer shows
            // the prompt; from then on only the settings page can grant.
            if (readAllowedFlag(this, "ALLOWED").booleanValue()) {
                // User had previously denied the camera permission, so go straight to settings.
                showCameraSettingsDialog();
                return;
            } else if (androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != 0) {
                // Camera permission is not granted. Request the permission.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                    // Explain first when the system says the user should see a rationale.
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
        // Null if onCreate failed before initAds assigned the banner.
        if (this.adView != null) {
            this.adView.destroy();
        }
        super.onDestroy();
    }

    public void onPause() {
        if (this.adView != null) {
            this.adView.pause();
        }
        super.onPause();
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 100) {
            int length = permissions.length;
            for (int index = 0; index < length; index++) {
                String permission = permissions[index];
                // -1 is PERMISSION_DENIED.
                if (grantResults[index] == -1) {
                    boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, permission);
                    // With rationale available the user is asked again. Otherwise the denial is
                    // final and is remembered, so the next start goes to the settings dialog.
                    if (showRationale) {
                        showCameraPermissionDialog();
                    } else if (!showRationale) {
                        writeAllowedFlag(this.activity, "ALLOWED", Boolean.valueOf(true));
                        handleMenuAction(requestCode);
                    }
                }
            }
        }
        // Storage grants resume the action that asked for them.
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
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startCrop(pendingPermissionUri);
                } else {
                    Toast.makeText(this, "Cancelling, required permissions are not granted", Toast.LENGTH_SHORT).show();
                }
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

    public void loadSelectedImage() {
        // Requires an existing file; a null or vanished file only shows a toast.
        if (this.imageFile == null || !this.imageFile.exists()) {
            Toast.makeText(this.activity, "" + getString(R.string.Picture_not_exist_in_memory_card), Toast.LENGTH_SHORT).show();
            return;
        }
        String path = this.imageFile.getAbsolutePath();
        BitmapFactory.decodeFile(path, new BitmapFactory.Options());
        openPhotoEditor(path);
    }

    /**
     * Opens the CropImage picker; its result comes back under request code 200.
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
            // Result returns under 292. 8388608 is FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS.
            Intent pickIntent = new Intent();
            pickIntent.setType("image/*");
            pickIntent.setAction("android.intent.action.PICK");
            pickIntent.setFlags(8388608);
            startActivityForResult(pickIntent, 292);
        } catch (Exception e) {
            ErrorHandler.handleError(e);
        }
    }

    /**
     * Without storage permission nothing starts now; the request carries cameraPermissionRequest.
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
     * Private prefs file "camera_pref"; a key never written reads false.
     */
    public static Boolean readAllowedFlag(Context context, String key) {
        return Boolean.valueOf(context.getSharedPreferences("camera_pref", 0).getBoolean(key, false));
    }

    public static void writeAllowedFlag(Context context, String key, Boolean value) {
        SharedPreferences.Editor camera_pref = context.getSharedPreferences("camera_pref", 0).edit();
        camera_pref.putBoolean(key, value.booleanValue());
        // apply() updates the in-memory prefs at once and writes to disk in the background.
        camera_pref.apply();
    }

    /**
     * Store search first, web search when no store app takes it. No branch in onActivityResult
     * checks request code 108.
     */
    public static void openDeveloperPage(Activity context) {

        try {
            context.startActivityForResult(new Intent("android.intent.action.VIEW", Uri.parse("market://search?q=pub:Example Studio")), 108);
        } catch (Exception e) {
            System.out.println("" + e.toString());
            try {
                context.startActivityForResult(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/search?q=pub:Example Studio")), 108);
            } catch (Exception e2) {
                System.out.println("" + e.toString());
            }
        }
    }

    /**
     * setAspectRatio(100, 100) is 1:1, so the crop box stays square; the result returns under code
     * 203.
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

    private void openPhotoEditor(String imagePath) {
        if (hasStoragePermission()) {
            try {
                if (this.fromCamera) {
                    Intent intent = new Intent(getActivityContext(), SpeAct_PhotoEditor.class);
                    // The extra named image_uri carries an absolute file path; the editor reads
                    // this exact key.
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
        // Without storage permission the editor does not open and the path is not kept for a
        // retry.
        requestStoragePermission(ConstantValues.editorPermissionRequest);
    }
}
