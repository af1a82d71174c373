package com.cytebex.scholarsphoto.Spe_Activity;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;

import com.cytebex.scholarsphoto.Spe_CommonDataUtils.CommonUtils;
import com.cytebex.scholarsphoto.Spe_CommonDataUtils.ErrorHandler;

import d.f.a.a.a.b.b_2;
import d.f.a.a.b.c.c_2;
import d.f.a.b.d_2;
import d.f.a.b.e;
import d.f.a.c.f;

import java.io.File;

/**
 * Application entry point: stores the user-agent preference and configures the shared image loader
 * before any activity starts.
 */
public class My_Application extends Application {


    /**
     * Configures the shared image loader once at startup. Any failure, including a null cache dir
     * (which throws at the print), is reported and leaves the loader unconfigured.
     */
    public void initImageCache() {
        File cacheDir = null;
        try {
            cacheDir = f.a(getApplicationContext(), true);
            System.out.println("DevcacheDir:" + cacheDir.getAbsolutePath());
            d_2 instance = d_2.d();
            e.b_2 builder = new e.b_2(getApplicationContext());
            builder.a(3);
            builder.b();
            builder.a(new c_2());
            builder.a(new b_2(cacheDir));
            d.f.a.b.c_2.b_2 options = new d.f.a.b.c_2.b_2();
            options.a(true);
            options.c(true);
            options.b(true);
            // ARGB_8888 keeps 4 bytes per pixel, so a 2000x1500 bitmap takes about 12 MB in
            // memory.
            options.a(Bitmap.Config.ARGB_8888);
            options.a(d.f.a.b.j.d_2.EXACTLY);
            // Display options must be attached before the configuration is built and handed to the
            // loader below.
            builder.a(options.a());
            instance.a(builder.a());
        } catch (Exception e2) {
            ErrorHandler.handleFailure(e2);
            return;
        }
    }

    /**
     * Scans the file, then deletes the media-store row the scan produced, so the file leaves the
     * gallery index. A failed delete returns without any broadcast.
     */
    public void refreshGalleryWithDelete(final File file) {
        try {
            MediaScannerConnection.scanFile(getApplicationContext(),
                    new String[]{
                            file.getAbsolutePath()
                    }, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String str, Uri uri) {
                            System.out.println("DevGallery Refreshed Successfully");
                            if (str != null) {
                                try {
                                    System.out.println("DevGallery Refreshed path:" + str);
                                } catch (Exception e) {
                                    ErrorHandler.handleFailure(e);
                                    return;
                                }
                            }
                            if (uri != null) {
                                System.out.println("DevGallery Refreshed uri:" + uri);
                                try {
                                    getApplicationContext().getContentResolver().delete(uri, null, null);
                                } catch (Exception e) {
                                    ErrorHandler.handleFailure(e);
                                    return;
                                }
                                // On API 19 and above both outcomes return here, so the
                                // MEDIA_MOUNTED broadcast below runs only on older releases.
                                if (Build.VERSION.SDK_INT >= 19) {
                                    try {

                                        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                        mediaScanIntent.setData(uri);
                                        getApplicationContext().sendBroadcast(mediaScanIntent);
                                        return;
                                    } catch (Exception e3) {
                                        e3.printStackTrace();
                                        return;
                                    }
                                }
                                try {
                                    getApplicationContext().sendBroadcast(new Intent("android.intent.action.MEDIA_MOUNTED", uri));
                                } catch (Exception e4) {
                                    e4.printStackTrace();
                                }
                            }
                        }
                    });
        } catch (Exception e) {
            ErrorHandler.handleFailure(e);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        try {
            // Stored value is the system http.agent followed by "(versionCode;versionName)", e.g.
            // "...(12;1.2)". A missing http.agent makes the string start with "null".
            CommonUtils.saveStringPref(getApplicationContext(), "USER_AGENT",
                    System.getProperty("http.agent") + "(" + getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext()
                            .getPackageName(), 0).versionCode + ";" + getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext()
                            .getPackageName(), 0).versionName + ")");
        } catch (PackageManager.NameNotFoundException e) {
            ErrorHandler.handleFailure(e);
        }
        // Runs even when the package lookup above failed.
        initImageCache();
    }


    /**
     * Scan only; unlike refreshGalleryWithDelete nothing is deleted or broadcast.
     */
    public void scanMediaFile(final File file) {
        try {
            MediaScannerConnection.scanFile(getApplicationContext(),
                    new String[]{
                            file.getAbsolutePath()
                    }, null,
                    new MediaScannerConnection.OnScanCompletedListener() {

                        public void onScanCompleted(String str, Uri uri) {
                            System.out.println("DevGallery Refreshed Successfully");
                            if (uri != null) {
                                try {
                                    System.out.println("DevGallery Refreshed uri:" + uri);
                                } catch (Exception e) {
                                    ErrorHandler.handleFailure(e);
                                    return;
                                }
                            }
                            if (str != null) {
                                System.out.println("DevGallery Refreshed path:" + str);
                            }
                        }
                    });
        } catch (Exception e) {
            ErrorHandler.handleFailure(e);
        }
    }
}
