/*
 * Sets up app-wide state when the process starts and offers two media-scanner helpers. onCreate
 * stores a user-agent string in preferences and then configures the shared Universal Image Loader
 * instance, which must be initialised before any screen asks it for images.
 * refreshGalleryWithDelete and scanMediaFile both hand one file path to the platform media scanner
 * and act in its asynchronous callback. The first deletes the resulting media-store entry and
 * broadcasts a rescan of its Uri; the second only logs what the scanner reports. Failures are
 * mostly caught and passed to ErrorHandler or printed rather than thrown.
 */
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

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;

public class My_Application extends Application {


    /**
     * Builds one configuration for the ImageLoader singleton: an unlimited disk cache in the app
     * cache directory (the true argument lets StorageUtils prefer external storage) and a
     * weak-reference memory cache. Its default display options cache in memory and on disk, honour
     * EXIF orientation, decode to ARGB_8888 and scale down to the exact target size.
     */
    public void initImageCache() {
        File cacheDir = null;
        try {
            // If this lookup or any builder call throws, control jumps to the catch before
            // imageLoader.init, so the loader is left without a configuration.
            cacheDir = StorageUtils.getCacheDirectory(getApplicationContext(), true);
            System.out.println("DevcacheDir:" + cacheDir.getAbsolutePath());
            ImageLoader imageLoader = ImageLoader.getInstance();
            ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(getApplicationContext());
            // Loader threads run at priority 3, below Thread.NORM_PRIORITY (5), so decoding
            // competes less with the UI thread.
            builder.threadPriority(3);
            // A decode of the same image at another size replaces the earlier one in the memory
            // cache instead of being kept beside it.
            builder.denyCacheImageMultipleSizesInMemory();
            builder.memoryCache(new WeakMemoryCache());
            builder.diskCache(new UnlimitedDiskCache(cacheDir));
            DisplayImageOptions.Builder options = new DisplayImageOptions.Builder();
            options.cacheInMemory(true);
            options.considerExifParams(true);
            options.cacheOnDisk(true);
            options.bitmapConfig(Bitmap.Config.ARGB_8888);
            options.imageScaleType(ImageScaleType.EXACTLY);
            builder.defaultDisplayImageOptions(options.build());
            imageLoader.init(builder.build());
        } catch (Exception e) {
            ErrorHandler.handleFailure(e);
        }
    }

    /**
     * Asks the media scanner to index the file, then deletes the resulting media-store row in the
     * completion callback and broadcasts a scan request for that Uri. The null MIME-type array
     * lets the scanner infer the type from the file. The scan is asynchronous, so this method
     * returns before the callback runs, and the outer try does not cover exceptions thrown inside
     * the callback.
     */
    public void refreshGalleryWithDelete(final File file) {
        try {
            MediaScannerConnection.scanFile(getApplicationContext(),
                    new String[]{
                            file.getAbsolutePath()
                    }, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {
                            System.out.println("DevGallery Refreshed Successfully");
                            // A null path is skipped; if logging it throws, the callback returns
                            // early and the delete never happens.
                            if (path != null) {
                                try {
                                    System.out.println("DevGallery Refreshed path:" + path);
                                } catch (Exception e) {
                                    ErrorHandler.handleFailure(e);
                                    return;
                                }
                            }
                            // A null Uri means no media-store entry came out of the scan, so there
                            // is nothing to delete or announce. If the delete throws, no broadcast
                            // is sent.
                            if (uri != null) {
                                System.out.println("DevGallery Refreshed uri:" + uri);
                                try {
                                    getApplicationContext().getContentResolver().delete(uri, null, null);
                                } catch (Exception e) {
                                    ErrorHandler.handleFailure(e);
                                    return;
                                }
                                // On KitKat (API 19) and later the Uri goes out with
                                // ACTION_MEDIA_SCANNER_SCAN_FILE and the callback returns. Only
                                // older releases fall through to the ACTION_MEDIA_MOUNTED
                                // broadcast below.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                    try {

                                        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                        mediaScanIntent.setData(uri);
                                        getApplicationContext().sendBroadcast(mediaScanIntent);
                                        return;
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        return;
                                    }
                                }
                                try {
                                    getApplicationContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, uri));
                                } catch (Exception e) {
                                    e.printStackTrace();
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
            // Stores the system http.agent followed by versionCode and versionName in parentheses.
            // For versionCode 12 and versionName 1.4 that is the agent text plus "(12;1.4)".
            // getPackageInfo is called once for each field.
            CommonUtils.saveStringPref(getApplicationContext(), "USER_AGENT",
                    System.getProperty("http.agent") + "(" + getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext()
                            .getPackageName(), 0).versionCode + ";" + getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext()
                            .getPackageName(), 0).versionName + ")");
        } catch (PackageManager.NameNotFoundException e) {
            ErrorHandler.handleFailure(e);
        }
        // Runs after the preference write, and still runs when the package lookup failed, because
        // that exception is caught above.
        initImageCache();
    }


    /**
     * Indexes the file so it appears in gallery apps, without deleting anything. The callback only
     * logs the Uri and path it receives.
     */
    public void scanMediaFile(final File file) {
        try {
            MediaScannerConnection.scanFile(getApplicationContext(),
                    new String[]{
                            file.getAbsolutePath()
                    }, null,
                    new MediaScannerConnection.OnScanCompletedListener() {

                        public void onScanCompleted(String path, Uri uri) {
                            System.out.println("DevGallery Refreshed Successfully");
                            if (uri != null) {
                                try {
                                    System.out.println("DevGallery Refreshed uri:" + uri);
                                } catch (Exception e) {
                                    ErrorHandler.handleFailure(e);
                                    return;
                                }
                            }
                            if (path != null) {
                                System.out.println("DevGallery Refreshed path:" + path);
                            }
                        }
                    });
        } catch (Exception e) {
            ErrorHandler.handleFailure(e);
        }
    }
}
