/*
 * Shows saved pictures in a three-column grid and opens a fullscreen pager to share one, set it as
 * wallpaper or delete it. onCreate sets up ads, the toolbar and the grid, then loadImages refills
 * imagePaths in a task posted to the handler, and populateAlbum binds that list to a new
 * AlbumAdapter. The same imagePaths object is passed to the grid adapter and the pager adapter,
 * and the share, wallpaper and delete actions index it by the pager's current position. Grid taps
 * and most fullscreen buttons also load an interstitial or StartApp ad.
 */
package com.cytebex.scholarsphoto.Spe_Activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.cytebex.scholarsphoto.R;
import com.cytebex.scholarsphoto.Spe_CommonDataUtils.CommonUtils;
import com.cytebex.scholarsphoto.dialogs.progressview.ProgressDialogThread;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

import app.gallery.adapters.AlbumAdapter;
import app.gallery.adapters.ImagePagerAdapter;
import app.gallery.core.tools.setup.GallerySetup;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * handler, hasStoragePermission and getActivityContext are not declared here and come from
 * PermissionActivity.
 */
public class Mpc_Spe_Act_Album extends PermissionActivity {

    //region PRIVATE MEMBER VARIABLES

    private RecyclerView albumRecycler;
    private TextView noDataText;
    private AlbumAdapter albumAdapter;
    private Activity activity;
    /**
     * Created in the constructor, so it exists before onCreate. loadImages clears and refills it,
     * and the delete action removes entries from it.
     */
    ArrayList<String> imagePaths;
    private String tag = Mpc_Spe_Act_Album.class.getSimpleName();
    /**
     * Created on the first setLoading(true) and reused by later calls.
     */
    ProgressDialogThread progressDialog;
    /**
     * Replaced on each prepareInterstitialAd call, so the listener always refers to the newest ad.
     */
    private InterstitialAd interstitialAd;

    private StartAppAd startAppAd;
    AdView adView;

    //endregion

    public Mpc_Spe_Act_Album() {
        new GallerySetup();
        imagePaths = new ArrayList<>();
    }

    //region LOAD BANNER ADS

    private void loadBannerAd() {
        // Must run after setContentView, since findViewById needs the inflated layout.
        adView = findViewById(R.id.adView);
        AdRequest.Builder builder = new AdRequest.Builder();
        builder.addTestDevice("YOUR_TEST_DEVICE_ID");
        AdRequest request = builder.build();
        adView.loadAd(request);
    }

    //endregion

    //region OVRIDE METHODS

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.spe_act_album);
        activity = this;

        // The SDK is initialised before the StartAppAd is built, because showStartAppAd later
        // loads ads through that object.
        StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", false);
        StartAppAd.disableSplash();
        startAppAd = new StartAppAd(this);

        // adView is assigned only here, so the lifecycle methods below check it for null before
        // using it.
        loadBannerAd();

        Toolbar toolbar = findViewById(R.id.ttoolbar);
        setSupportActionBar(toolbar);
        setTitle("");
        TextView toolbarTitle = toolbar.findViewById(R.id.ttxtTitle);
        toolbarTitle.setText("My Mpc_Spe_Act_Album");
        toolbar.setNavigationIcon(R.drawable.sp_back_btn);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Mpc_Spe_Act_Album.this.onBackPressed();
            }
        });

        noDataText = findViewById(R.id.spe_ttvNodataFound);
        albumRecycler = findViewById(R.id.spe_rrecyclerViewAlbum);
        //Set a grid layout manager with three columns.
        albumRecycler.setLayoutManager(new GridLayoutManager(activity, 3));
        albumRecycler.setItemAnimator(new DefaultItemAnimator());
        // Runs last, because populateAlbum and the catch in loadImages use noDataText and
        // albumRecycler, which are found above.
        loadImages();
    }

    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resume the AdView.
        if (adView != null) {
            adView.resume();
        }
    }

    //endregion

    //region STARTAPP AD
    public void showStartAppAd() {
        // The ad is shown as soon as it is received. All callbacks are empty, so a load or display
        // failure has no visible effect.
        startAppAd.loadAd(new AdEventListener() {
            @Override
            public void onReceiveAd(Ad ad) {
                startAppAd.showAd(new AdDisplayListener() {
                    @Override
                    public void adHidden(Ad ad) {
                    }

                    @Override
                    public void adDisplayed(Ad ad) {
                    }

                    @Override
                    public void adClicked(Ad ad) {
                    }

                    @Override
                    public void adNotDisplayed(Ad ad) {
                    }
                });
            }

            @Override
            public void onFailedToReceiveAd(Ad ad) {
            }
        });
    }

    //endregion

    //region LOAD IMAGES

    public void loadImages() {
        try
        {
            // The progress dialog shows at once and is dismissed only when the posted task runs.
            setLoading(true);
            // The try covers only the posting itself. An exception thrown inside run() is not
            // caught by the catch below.
            handler.post(new Runnable(){
                                 public void run(){
                                     imagePaths.clear();
                                     // Without storage permission the list stays empty, so
                                     // populateAlbum shows the no-data text.
                                     if (hasStoragePermission()) {
                                         imagePaths.addAll(CommonUtils.listSavedPictures());
                                     }
                                     setLoading(false);
                                     populateAlbum();
                                 }
                             });
        }
        catch (Exception ex)
        {
            albumRecycler.setVisibility(View.INVISIBLE);
            noDataText.setVisibility(View.VISIBLE);
            System.out.println("" + ex.toString());
        }
    }

    //endregion

    //region POPULATE ALBUM CONTROLS
    private void populateAlbum(){
        // Exactly one of the grid and the no-data text is visible after this check.
        if(imagePaths.size()==0){
            albumRecycler.setVisibility(View.INVISIBLE);
            noDataText.setVisibility(View.VISIBLE);
        }else{
            albumRecycler.setVisibility(View.VISIBLE);
            noDataText.setVisibility(View.INVISIBLE);
        }
        // A new adapter is built on every call, so the click listener below is attached again each
        // time.
        albumAdapter = new AlbumAdapter(activity, imagePaths);
        albumRecycler.setAdapter(albumAdapter);
        albumAdapter.setItemClickListener(new AlbumAdapter.AlbumClickListener() {
            @Override
            public void onItemClick(View v, int position) {

                // The dialog opens first, then the interstitial starts loading and appears over it
                // once loaded.
                showFullscreen(position);
                prepareInterstitialAd();
            }
        });
    }

    //endregion

    //region PREPARE INTERSTETIAL

    public void prepareInterstitialAd() {
        // Each call loads a new ad, and onAdLoaded shows it right away, so every successful load
        // leads to a display.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.admob_Interstitial));

        interstitialAd.loadAd(new AdRequest.Builder().build());
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                interstitialAd.show();
            }

        });
    }

    //endregion

    //region POPUP Full Screen

    private void showFullscreen(final int position) {
        final Dialog fullscreenDialog = new Dialog(activity);
        fullscreenDialog.setContentView(R.layout.spe_album_fullscreen);
        fullscreenDialog.setCanceledOnTouchOutside(true);
        final ViewPager viewPager = fullscreenDialog.findViewById(R.id.spe_vviewPager);
        ImagePagerAdapter adapter = new ImagePagerAdapter(activity, imagePaths);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(position);

        ImageView deleteButton = fullscreenDialog.findViewById(R.id.spe_iimgDelete);
        ImageView shareButton = fullscreenDialog.findViewById(R.id.spe_iimgShare);
        ImageView setAsButton = fullscreenDialog.findViewById(R.id.spe_iimgSetAs);

        ImageView imgdisplay = fullscreenDialog.findViewById(R.id.spe_iimgDisplay);
        // This view is set once from the tapped position and does not follow later swipes in the
        // pager.
        imgdisplay.setImageURI(Uri.parse(imagePaths.get(position)));

        shareButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showStartAppAd();

                // The pager is read at click time, so if the user has swiped, the page on screen
                // is shared rather than the one first tapped.
                int current=viewPager.getCurrentItem();
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/*");
                shareIntent.putExtra(Intent.EXTRA_TEXT, activity.getResources().getString(R.string.app_name) + " Create By : https://play.google.com/store/apps/details?id=" + activity.getPackageName());
                // A content Uri from the app's FileProvider, readable by the app that takes it.
                shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", new File(imagePaths.get(current))));
                // Lets the app that receives the intent read the content Uri without holding
                // storage permission of its own.
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                activity.startActivity(Intent.createChooser(shareIntent, "Share Image using"));
                fullscreenDialog.dismiss();
            }
        });

        setAsButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                prepareInterstitialAd();
                // The path is chosen by the pager's current page, in the same way as in share.
                String current = imagePaths.get(viewPager.getCurrentItem());
                setAsWallpaper(current);
                fullscreenDialog.dismiss();

            }


        });

        deleteButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The index is captured when the confirmation opens, and the yes handler removes
                // that index even if the list changes meanwhile.
                final int current=viewPager.getCurrentItem();
                final Dialog deleteDialog = new Dialog(activity);
                deleteDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                deleteDialog.setContentView(R.layout.spe_album_delete_confirmation);
                deleteDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                deleteDialog.setCanceledOnTouchOutside(true);

                (deleteDialog.findViewById(R.id.spe_ddelete_yes)).setOnClickListener(new View.OnClickListener() {

                    public void onClick(View v) {

                        // A file that is already gone is skipped, but its entry is still removed,
                        // so the grid no longer lists it.
                        File file = new File(imagePaths.get(current));
                        if (file.exists()) {
                            file.delete();
                        }
                        imagePaths.remove(current);
                        // Asks the media scanner to rescan the deleted path so gallery listings
                        // can update.
                        activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                        // Only the grid adapter is refreshed. The fullscreen pager is closed below
                        // instead of being updated.
                        albumAdapter.notifyDataSetChanged();
                        // The toast appears only when the last picture is deleted. The visibility
                        // of the grid and the no-data text is not changed here.
                        if(imagePaths.size()==0){
                            Toast.makeText(activity, "No Image Found..", Toast.LENGTH_SHORT).show();
                        }
                        deleteDialog.dismiss();
                        fullscreenDialog.dismiss();

                    }
                });
                (deleteDialog.findViewById(R.id.spe_ddelete_no)).setOnClickListener(new View.OnClickListener() {

                    public void onClick(View v) {

                        // Cancelling the delete still triggers an interstitial load.
                        prepareInterstitialAd();
                        deleteDialog.dismiss();
                    }
                });
                deleteDialog.show();
            }
        });
        fullscreenDialog.show();
    }

    /**
     * Decodes the whole file at full size as ARGB_8888 and hands it to WallpaperManager, then
     * suggests half the screen size, for example 540 by 960 on a 1080 by 1920 display. An
     * IOException from setBitmap is printed, and then no toast is shown.
     */
    private void setAsWallpaper(String img_path) {

        WallpaperManager myWallpaperManager = WallpaperManager.getInstance(activity);
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int height = metrics.heightPixels;
        int width = metrics.widthPixels;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            Bitmap bitmap = BitmapFactory.decodeFile(img_path, options);
            myWallpaperManager.setBitmap(bitmap);
            myWallpaperManager.suggestDesiredDimensions(width / 2, height / 2);
            Toast.makeText(activity, "Wallpaper Set", Toast.LENGTH_SHORT).show();

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * When true, it creates the dialog if needed, sets the bar colour and runs it. When false, it
     * dismisses an existing dialog. Failures go to ErrorHandler.report, and if reporting itself
     * throws while showing, a second report is attempted with that exception.
     */
    private void setLoading(boolean isLoading) {
        if(isLoading) {
            try {
                if(progressDialog == null) {
                    progressDialog = new ProgressDialogThread(this.getActivityContext());
                }

                //custom color with shade D32F2F
                int customColor = Color.parseColor("#D32F2F");
                progressDialog.setBarColor(customColor);

                progressDialog.run();
            } catch (Exception ex) {
                try {
                    com.cytebex.scholarsphoto.Spe_CommonDataUtils.ErrorHandler.report(this.getActivityContext(), tag, ex);
                } catch (Exception ex2) {
                    com.cytebex.scholarsphoto.Spe_CommonDataUtils.ErrorHandler.report(this.getActivityContext(), tag, ex2);
                }
            }
        }else{
            try {
                if(progressDialog != null) {
                    // Dismissing before any show does nothing, because progressDialog is still
                    // null.
                    progressDialog.dismissDialog();
                }
            } catch (Exception ex) {
                com.cytebex.scholarsphoto.Spe_CommonDataUtils.ErrorHandler.report(this.getActivityContext(), tag, ex);
            }
        }
    }

    //endregion
}
