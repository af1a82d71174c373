package com.cytebex.scholarsphoto.Spe_Activity;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Base of every screen: storage permission checks and requests, a main-thread handler and the
 * message dialog helper.
 */
public class PermissionActivity extends AppCompatActivity {

    protected final Handler handler = new Handler(Looper.getMainLooper());
    protected final DialogHelper dialogHelper = new DialogHelper();

    public Activity getActivityContext() {
        return this;
    }

    /**
     * Only write access is checked; reading a picked content Uri may still need
     * READ_EXTERNAL_STORAGE, which the crop flow asks for on its own.
     */
    public boolean hasStoragePermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    public boolean isPermissionGranted() {
        return hasStoragePermission();
    }

    /**
     * The answer arrives in onRequestPermissionsResult under the given request code.
     */
    public void requestStoragePermission(int requestCode) {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
    }
}
