/*
 * Runs the photo editing screen: the picked photo becomes a movable foreground over a blurred copy
 * of itself, and the user can swap the background, apply lookup filters, paint with a magic brush,
 * frame the canvas with an outline, and add stickers, text stickers and a draggable snap text
 * before saving. The photo path arrives as the "image_uri" extra. initViews decodes it, writes it
 * to two internal files and loads both into the layers through the image loader. Tool buttons
 * close the other panels with hideAllViews before showing their own. Other screens report back
 * through onActivityResult by request code. The edited flag decides whether leaving asks to save.
 */
package com.cytebex.scholarsphoto.Spe_Activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.cytebex.scholarsphoto.R;
import com.cytebex.scholarsphoto.MagicBursh.BrushRepository;
import com.cytebex.scholarsphoto.MagicBursh.Spe_BrushView_Overlay;
import com.cytebex.scholarsphoto.Spe_CommonDataUtils.BitmapUtils;
import com.cytebex.scholarsphoto.Spe_CommonDataUtils.CommonUtils;
import com.cytebex.scholarsphoto.Spe_CommonDataUtils.ConstantValues;
import com.cytebex.scholarsphoto.Spe_CommonDataUtils.ErrorHandler;
import com.cytebex.scholarsphoto.Spe_CommonDataUtils.SpacingItemDecoration;
import com.cytebex.scholarsphoto.Spe_CommonDataUtils.UriPathResolver;
import com.cytebex.scholarsphoto.dialogs.progressview.ProgressDialogThread;
import com.cytebex.scholarsphoto.dragSnapView.DragSnapView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import app.gallery.adapters.AssetImageAdapter;
import app.gallery.adapters.EmojiAdapter;
import app.gallery.adapters.EmojiListAdapter;
import app.gallery.adapters.MagicBrushAdapter;
import app.gallery.adapters.OutlineAdapter;
import com.photo.editor.sticker.StickerView;
import com.photo.editor.utils.BlurUtils;
import com.photo.editor.widget.items.StickerItem;
import com.photo.editor.widget.touch.GestureCallback;
import com.photo.editor.widget.touch.MultiTouchListener;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageLookupFilter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Photo editor screen: background blur, filters, magic brush, outlines, stickers and text.
 */
public class SpeAct_PhotoEditor extends PermissionActivity implements OnClickListener {

    /**
     * Internal file names for the decoded photo. Every new photo deletes and rewrites both, and
     * the loaders evict both caches for these Uris so the new contents are decoded rather than
     * served from cache.
     */
    public String backgroundFileName = "background.jpg";
    public String foregroundFileName = "forground.jpg";
    /**
     * File chosen in the system picker under request 292. applyPickedImage reads it and rejects it
     * when it is null or missing.
     */
    File pickedFile;
    /**
     * Which sticker list, 1 to 5, a tap in the sticker grid indexes. The category buttons in
     * showStickerDialog set it, and it keeps its value between dialogs.
     */
    int stickerCategory = 1;
    Uri stickerUri;
    /**
     * Loaded once in initAds. Buttons show it only when isLoaded is true, so a tap before loading
     * finishes skips the ad and goes on.
     */
    InterstitialAd interstitialAd;
    private Activity activity;
    /**
     * alertDialog holds whichever save-changes or delete-snap dialog was built last, and
     * dismissAlertDialog clears it before another is built. secondaryDialog is only dismissed and
     * cleared, in openSavedScreen.
     */
    private AlertDialog secondaryDialog;
    private AlertDialog alertDialog;
    private String imagePath;
    private ImageView backImageView, foregroundImageView;
    ImageLoader imageLoader;
    /**
     * blurredBitmap is the blurred copy of originalBitmap shown in the back view. sourceBitmap is
     * the unfiltered foreground that every filter starts from. resultBitmap is the last filter
     * output, or sourceBitmap when no filter is applied.
     */
    private Bitmap blurredBitmap;
    private Bitmap resultBitmap;
    private Bitmap sourceBitmap;
    private Dialog stickerDialog;
    ProgressDialogThread progressView;
    /**
     * Entries for the background pattern list. The current background file comes first when
     * backgroundPath is already set, followed by each file under the assets folder "backgroud".
     */
    private ArrayList<String> backgroundPaths = new ArrayList<>();
    /**
     * Image and thumbnail entries for the outline list. Both come from the same asset folder, but
     * each one leaves out a different file.
     */
    private ArrayList<String> outlineImagePaths = new ArrayList<>();
    private ArrayList<String> outlineThumbPaths = new ArrayList<>();
    /**
     * Set on the first opening of the magic-brush panel, so the thumbnail list and its adapter are
     * built only once per screen.
     */
    private boolean brushThumbsLoaded = false;
    private ArrayList<String> brushThumbPaths = new ArrayList<>();
    /**
     * Shared by every ApplyFilterTask. onCreate creates them before setupGpuEffects, whose photo
     * load is what leads to the filter list and so to any filter run.
     */
    private GPUImageLookupFilter lookupFilter;
    private GPUImage gpuRenderer;
    private RecyclerView gpuEffectRecycler, magicBrushRecycler;
    private RecyclerView backgroundRecycler;
    private RecyclerView backgroundPatternRecycler;
    private RecyclerView outlineRecycler;
    LinearLayout brushEffectsLayout;
    private String backgroundPath;
    /**
     * Background blur radius, kept at 1 or more by the seek bar listener. setBackBitmap reuses it
     * when a new background arrives, so a new pattern gets the same blur as the old one.
     */
    private int blurRadius = 1;
    private RelativeLayout stickerEditLayout;
    /**
     * Sticker currently in edit mode, or null before the first sticker. setActiveSticker and
     * onEdit turn the previous sticker off before turning the new one on.
     */
    private StickerView activeStickerView;
    private FrameLayout canvasLayout;
    /**
     * Painting layer over the photo. Spe_BrushView_Overlay.drawingDisabled is static, so turning
     * drawing on or off applies to the class as a whole, not to this instance alone.
     */
    private Spe_BrushView_Overlay brushOverlay;
    private BrushRepository brushRepository;
    private SeekBar blurSeekBar;
    /**
     * Draggable snap text layer. It starts hidden with empty text, and onActivityResult shows it
     * once the text dialog returns a non-empty value.
     */
    private DragSnapView dragSnapView;
    private AdView adView;
    /**
     * A delete request on the snap text asks for confirmation first. A tap reopens the text dialog
     * with the current text under request 555, the same route the tag button takes.
     */
    DragSnapView.SnapListener snapListener = new DragSnapView.SnapListener() {
        @Override
        public void onDeleteRequested() {
            showDeleteSnapTextDialog(getActivityContext());
        }

        @Override
        public void onTextClicked(TextView textView) {
            try {
                Intent i = new Intent(getActivityContext(), SpeAct_EditTextDialog.class);
                i.putExtra("edit_text", dragSnapView.getSnapText());
                startActivityForResult(i, 555);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };
    private StartAppAd startAppAd;
    /**
     * One sticker list per category, filled from the asset folders sticker1 to sticker5 off the
     * main thread. stickerPreviews repeats the sticker1 folder and is what the grid shows when the
     * dialog opens.
     */
    ArrayList<StickerItem> stickers1 = new ArrayList<>();
    ArrayList<StickerItem> stickers2 = new ArrayList<>();
    ArrayList<StickerItem> stickers3 = new ArrayList<>();
    ArrayList<StickerItem> stickers4 = new ArrayList<>();
    ArrayList<StickerItem> stickers5 = new ArrayList<>();
    ArrayList<StickerItem> stickerPreviews = new ArrayList<>();
    /**
     * Base name for saved images. SaveImageTask replaces it with a new timestamped name before
     * saving whenever the capture succeeds.
     */
    private String saveFileName = "Press Conference Editor_" + System.currentTimeMillis();
    /**
     * filterPaths[k] is the lookup table for effect index k + 1, and filterThumbPaths[k] is the
     * thumbnail at grid position k. Once filled, each holds 21 entries, k from 0 to 20.
     */
    private ArrayList<String> filterPaths = new ArrayList<>();
    private ArrayList<String> filterThumbPaths = new ArrayList<>();
    /**
     * Quality and format passed to CommonUtils.savePicture for every save.
     */
    private int saveQuality = 100;
    /**
     * Set to true when a foreground image is loaded or a sticker is added or edited. It is reset
     * only by a successful save. Back and toolbar navigation ask to save only while it is true.
     */
    boolean edited = false;
    /**
     * Both done buttons share this listener, and the view's identity decides which list closes.
     * Nothing happens when that list is already hidden.
     */
    View.OnClickListener colorDoneListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == patternDoneButton) {
                if (backgroundListView.getVisibility() == View.VISIBLE) {
                    hideView(backgroundListView);
                }
            } else if (v == colorDoneButton) {
                if (colorListView.getVisibility() == View.VISIBLE) {
                    hideView(colorListView);
                }
            }

        }
    };

    /**
     * Closes every visible tool panel except keepOnView, or all five when keepOnView is null. Both
     * branches turn brush drawing off. Callers that toggle a panel pass that panel, so its current
     * visibility still decides the toggle afterwards.
     */
    public void hideAllViews(View keepOnView) {
        if (keepOnView != null) {

            Spe_BrushView_Overlay.drawingDisabled = true;

            if (keepOnView != colorListView && colorListView.getVisibility() == View.VISIBLE) {
                hideView(colorListView);
            }

            if (keepOnView != backgroundListView && backgroundListView.getVisibility() == View.VISIBLE) {
                hideView(backgroundListView);
            }

            if (keepOnView != brushEffectsLayout && brushEffectsLayout.getVisibility() == View.VISIBLE) {
                hideView(brushEffectsLayout);
            }

            if (keepOnView != outlineLayout && outlineLayout.getVisibility() == View.VISIBLE) {
                hideView(outlineLayout);
            }

            if (keepOnView != gpuEffectView && gpuEffectView.getVisibility() == View.VISIBLE) {
                hideView(gpuEffectView);
            }

        } else {

            Spe_BrushView_Overlay.drawingDisabled = true;

            if (colorListView.getVisibility() == View.VISIBLE) {
                hideView(colorListView);
            }

            if (backgroundListView.getVisibility() == View.VISIBLE) {
                hideView(backgroundListView);
            }

            if (gpuEffectView.getVisibility() == View.VISIBLE) {
                hideView(gpuEffectView);
            }

            if (brushEffectsLayout.getVisibility() == View.VISIBLE) {
                hideView(brushEffectsLayout);
            }

            if (outlineLayout.getVisibility() == View.VISIBLE) {
                hideView(outlineLayout);
            }
        }
    }

    /**
     * Fades the view to alpha 0 over 100 ms and sets GONE only when the fade ends, so the view
     * stays laid out meanwhile. Before Jelly Bean it is hidden at once. Alpha stays 0 afterwards,
     * so a hidden panel needs showView, which restores alpha 1, to be seen again.
     */
    public void hideView(final View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.animate().alpha(0.0f).setDuration(100).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    view.setVisibility(View.GONE);
                }
            });
        } else {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Runs the alpha animation back to 1 and sets VISIBLE only when it ends, so a GONE panel
     * appears after the 100 ms. Before Jelly Bean it becomes visible at once without touching
     * alpha.
     */
    public void showView(final View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.animate().alpha(1.0f).setDuration(100).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    view.setVisibility(View.VISIBLE);
                }
            });
        } else {
            view.setVisibility(View.VISIBLE);
        }
    }

    private LinearLayout magicBrushButton;

    /**
     * Handles the brush tool button and the panel's delete, undo and done buttons. The tool button
     * also removes the foreground's touch listener, so strokes don't drag the photo underneath.
     * onBackPressed attaches a new MultiTouchListener.
     */
    View.OnClickListener magicBrushListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v == magicBrushButton) {
                foregroundImageView.setOnTouchListener(null);

                stopStickerEdit();
                hideAllViews(brushEffectsLayout);

                try {
                    // The flag is set right after the asynchronous task is started, not when it
                    // finishes. A thrown exception leaves it false, so the next tap retries.
                    if (!brushThumbsLoaded) {
                        loadBrushThumbs();
                        brushThumbsLoaded = true;
                    }
                } catch (Exception ex) {
                    ErrorHandler.handleError(ex);
                }

                // hideAllViews left this panel as it was, so this toggles it: an open panel closes
                // and a closed one opens.
                if (brushEffectsLayout.getVisibility() == View.VISIBLE) {
                    hideView(brushEffectsLayout);
                } else {
                    showView(brushEffectsLayout);
                }

            } else if (v == magicBrushDeleteButton) {
                // Clear removes all strokes and undo the last one. Neither one changes whether
                // drawing is enabled.
                brushOverlay.clear();
            } else if (v == magicBrushUndoButton) {
                brushOverlay.undo();
            } else if (v == magicBrushDoneButton) {
                // Done refreshes the overlay and turns drawing off without clearing, so the
                // strokes drawn so far stay on the canvas.
                brushOverlay.refresh();
                Spe_BrushView_Overlay.drawingDisabled = true;
                if (brushEffectsLayout.getVisibility() == View.VISIBLE) {
                    hideView(brushEffectsLayout);
                }
            }
        }
    };
    /**
     * Every sticker added and not deleted, in the order added. The views themselves are children
     * of stickerEditLayout.
     */
    private ArrayList<View> stickerViews = new ArrayList<>();

    /**
     * Callback with no overrides, passed to each MultiTouchListener put on the foreground.
     */
    GestureCallback gestureListener = new GestureCallback() {

    };

    /**
     * Tool panels switched with showView and hideView. initViews starts each of them GONE except
     * outlineLayout, whose starting state comes from the layout.
     */
    private View gpuEffectView;
    private View colorListView;
    private View backgroundListView;
    private View outlineLayout;

    private LinearLayout gpuEffectButton;
    private LinearLayout tagPicButton;
    LinearLayout colorDoneButton;
    LinearLayout patternDoneButton;
    LinearLayout outlineDoneButton;

    LinearLayout magicBrushDeleteButton;
    LinearLayout magicBrushUndoButton;
    LinearLayout magicBrushDoneButton;
    private LinearLayout addImageButton;
    private LinearLayout flipButton;
    private ImageView saveButton;
    /**
     * The outline button always opens its panel after closing the others, rather than toggling it.
     * Only the done button or back closes it.
     */
    View.OnClickListener outlineListener = new OnClickListener() {
        @Override
        public void onClick(View v) {

            if (v == outlineButton) {
                stopStickerEdit();
                hideAllViews(outlineLayout);
                showView(outlineLayout);
            } else if (v == outlineDoneButton) {
                if (outlineLayout.getVisibility() == View.VISIBLE) {
                    hideView(outlineLayout);
                }
            }
        }
    };
    /**
     * Save takes the active sticker out of edit mode and closes every panel before the capture,
     * then runs SaveImageTask with openAfterSave. A successful save therefore opens the
     * saved-image screen and leaves this one open.
     */
    View.OnClickListener saveListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == saveButton) {

                // The ad is shown only if already loaded, and saving continues either way.
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                }

                try {
                    stopStickerEdit();
                    hideAllViews(null);
                    new SaveImageTask(true, false).execute(canvasLayout);
                } catch (Exception ex) {
                    ErrorHandler.handleError(ex);
                }

            }

        }
    };

    private LinearLayout stickerButton;
    /**
     * While the thumb moves, only the radius and the bar colour change. The blur of originalBitmap
     * runs once, on the main thread, when the finger lifts.
     */
    SeekBar.OnSeekBarChangeListener blurListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            try {
                blurredBitmap = BlurUtils.blur(getActivityContext(), originalBitmap, blurRadius);
                backImageView.setImageBitmap(blurredBitmap);

            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getActivityContext(), R.string.cant_get_image, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Progress 0 or 1 both give radius 1, so the blur radius never drops below 1.
            int i = (progress > 1) ? progress : 1;
            blurRadius = i;

            if (i <= 50) {
                // For i up to 50: red = 255 - (100 - 2i) * 2 and green stays 255. For example, i =
                // 1 gives red 59 and i = 50 gives red 255, where the second formula starts.
                tintSeekBar(blurSeekBar, Color.rgb(255 - ((100 - i * 2) * 2), 255, 0));
            } else {
                // Past 50, red stays 255 and green drops by 4 per step. For example, i = 51 gives
                // green 251 and i = 75 gives green 155, so the bar shifts from yellow toward red.
                tintSeekBar(blurSeekBar, Color.rgb(255, 255 - ((i - 50) * 2 * 2), 0));
            }

        }
    };
    private LinearLayout textButton;
    private LinearLayout outlineButton;
    private String saveFormat = "jpg";

    /**
     * Back closes the first visible panel in the order brush, background, colour, outline, filter.
     * With no panel open it asks to save while edited is true, and otherwise leaves the screen.
     * Every press also requests an ad and puts a new touch listener on the foreground, which also
     * ends a brush session.
     */
    @Override
    public void onBackPressed() {
        showInterstitialAd();
        foregroundImageView.setOnTouchListener(new MultiTouchListener(gestureListener));
        if (brushEffectsLayout.getVisibility() == View.VISIBLE) {
            hideView(brushEffectsLayout);
            Spe_BrushView_Overlay.drawingDisabled = true;
        } else if (backgroundListView.getVisibility() == View.VISIBLE) {
            hideView(backgroundListView);
        } else if (colorListView.getVisibility() == View.VISIBLE) {
            hideView(colorListView);
        } else if (outlineLayout.getVisibility() == View.VISIBLE) {
            hideView(outlineLayout);
        } else if (gpuEffectView.getVisibility() == View.VISIBLE) {
            hideView(gpuEffectView);
        } else if (edited) {
            stopStickerEdit();
            showSaveChangesDialog();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onPause() {
        // The banner is paused and resumed with the activity, but only when findViewById returned
        // it.
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    /**
     * For the storage request, the permission state is only queried again. The picker isn't
     * started from here, so pickImage has to be triggered again to open it.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == ConstantValues.REQUEST_STORAGE_PERMISSION) {
            hasStoragePermission();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

    private Bitmap originalBitmap;

    /**
     * Routes results by request code. 444 and 777 add the returned image file as a sticker. 999
     * applies a filter by index, 292 loads a picked photo, and 555 sets the snap text. 393
     * replaces both layers with a cropped image. The progress dialog is dismissed first, whatever
     * the code or result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        showProgress(false);

        if (requestCode == 444) {
            if (resultCode == RESULT_OK) {
                if ((data != null) && (data.getExtras()) != null) {
                    if ((data.getExtras()).containsKey("text_path")) {
                        String selected_path = data.getStringExtra("text_path");

                        // A missing or empty path is ignored, and the canvas stays as it was.
                        if ((selected_path == null) || (selected_path.length() == 0)) {

                        } else {
                            try {

                                // Decoded at the file's own size with BitmapFactory, unlike the
                                // scaled decode used for photos. A file that can't be decoded
                                // gives null and adds nothing.
                                Bitmap bitmap = BitmapFactory.decodeFile(selected_path);
                                if (bitmap != null) {
                                    System.out.println("AlexdecodeFile getHeight is " + bitmap.getHeight());
                                    System.out.println("AlexdecodeFile getHeight is " + bitmap.getWidth());
                                    addStickerView(bitmap);
                                }
                            } catch (Exception ex) {
                                ErrorHandler.handleError(ex);
                            }
                        }
                    }
                }
            }
        } else if (requestCode == 777) {
            if (resultCode == RESULT_OK) {
                if ((data != null) && (data.getExtras()) != null) {
                    if ((data.getExtras()).containsKey("paint_path")) {
                        String selected_path = data.getStringExtra("paint_path");

                        if ((selected_path == null) || (selected_path.length() == 0)) {

                        } else {
                            try {

                                Bitmap bitmap = BitmapFactory.decodeFile(selected_path);
                                if (bitmap != null) {
                                    System.out.println("AlexdecodeFile getHeight is " + bitmap.getHeight());
                                    System.out.println("AlexdecodeFile getHeight is " + bitmap.getWidth());
                                    addStickerView(bitmap);
                                }
                            } catch (Exception ex) {
                                ErrorHandler.handleError(ex);
                            }
                        }

                    }
                }
            }
        } else if (requestCode == 999) {

            if (resultCode == RESULT_OK) {
                if ((data != null) && (data.getExtras()) != null) {
                    if ((data.getExtras()).containsKey("effect_position")) {
                        // Used as given, without the +1 shift done by the filter list. 0 restores
                        // the unfiltered foreground, and k from 1 to 21 uses filterPaths[k - 1].
                        final int effect_position = data.getIntExtra("effect_position", 0);

                        try {

                            System.out.println("Alexeffect_position is " + effect_position);
                            new ApplyFilterTask(effect_position).execute();

                        } catch (Exception ex) {
                            ErrorHandler.handleError(ex);
                        }

                    }
                }
            }

        } else if (requestCode == 292) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    if ((data.getData()) != null) {
                        Uri tmp_fileUri;
                        // get the Uri of the selected file
                        tmp_fileUri = data.getData();
                        System.out.println("Scholar Dresstmp_fileUri : " + tmp_fileUri.getPath());
                        // Turns the content Uri into a file path. When that gives null or an empty
                        // string, pickedFile keeps whatever it held before.
                        String selectedImagePath = UriPathResolver.getPath(getActivityContext(), tmp_fileUri);

                        if ((selectedImagePath != null) && (selectedImagePath.length() != 0)) {

                            System.out.println("Scholar DressselectedImagePath : " + selectedImagePath);

                            pickedFile = new File(selectedImagePath);

                            System.out.println("Scholar DressfileUri : " + pickedFile.getAbsolutePath());

                        }
                    }
                }

                // Runs for every RESULT_OK, even when no path was resolved. applyPickedImage
                // checks pickedFile itself and shows a message when it is null or the file is
                // missing.
                applyPickedImage();
            }

        } else if (requestCode == 555) {
            // Result of the snap text dialog, started by the tag button or a tap on the snap
            // text. A non-empty text becomes the snap text and shows it.
            if (resultCode == RESULT_OK && data != null) {
                String returnValue = data.getStringExtra("edttext_path");
                if (returnValue != null && returnValue.length() != 0) {
                    dragSnapView.setSnapText(returnValue);
                    dragSnapView.setVisibility(View.VISIBLE);
                }
            }
        } else if (requestCode == 393) {
            if (resultCode == RESULT_OK) {
                if ((data != null) && (data.getExtras()) != null) {
                    if ((data.getExtras()).containsKey("cropp_path")) {
                        String selected_path = data.getStringExtra("cropp_path");

                        if ((selected_path == null) || (selected_path.length() == 0)) {

                        } else {

                            System.out.println("Alexcropp_path::" + selected_path);
                            try {
                                // Same steps as the first load in initViews, but from the cropped
                                // file. Both internal copies are deleted, one scaled decode is
                                // written to both files, and each file is reloaded into its layer.
                                // A null decode reloads neither.
                                deleteInternalFile(foregroundFileName);
                                Bitmap decoded = BitmapUtils.getInstance().decodeScaledBitmap(getActivityContext(), selected_path);
                                if (decoded != null) {
                                    loadForegroundImage("file:///" + saveBitmapToFile(decoded, foregroundFileName));
                                }

                                deleteInternalFile(backgroundFileName);
                                if (decoded != null) {
                                    backgroundPath = "file:///" + saveBitmapToFile(decoded, backgroundFileName);
                                    System.out.println("background_path.............................." + backgroundPath);
                                    loadBackImage(backgroundPath);
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }

                        }
                    }
                }
            }
        }

    }

    /**
     * Handles the buttons registered with this activity as listener, by view id. Most branches
     * first take the active sticker out of edit mode and close panels, so each action starts with
     * no panel open.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.spe_lllAddImage:
                try {
                    stopStickerEdit();
                    hideAllViews(null);
                    // pickImage asks for storage permission instead of opening the picker when
                    // access hasn't been granted.
                    pickImage();
                } catch (Exception ex) {
                    System.out.println("" + ex.toString());
                }
                break;
            case R.id.spe_lllFlip:
                hideAllViews(null);
                // Both layers are mirrored horizontally (type 2). Both drawables must be
                // BitmapDrawable, or the cast throws. The stored originals are mirrored too, so a
                // later blur or filter keeps the flip.
                originalBitmap = flipBitmap(originalBitmap, 2);
                sourceBitmap = flipBitmap(sourceBitmap, 2);
                backImageView.setImageBitmap(flipBitmap(((BitmapDrawable) backImageView.getDrawable()).getBitmap(), 2));
                foregroundImageView.setImageBitmap(flipBitmap(((BitmapDrawable) foregroundImageView.getDrawable()).getBitmap(), 2));
                break;
            case R.id.spe_lllStickerButton:
                try {
                    if (interstitialAd.isLoaded()) {
                        interstitialAd.show();
                    }
                    stopStickerEdit();
                    hideAllViews(null);
                    // The catch repeats the same three calls, so an error while showing the ad
                    // still ends with the sticker dialog open.
                    showStickerDialog(getActivityContext());
                } catch (Exception e) {
                    System.out.println("" + e.toString());

                    stopStickerEdit();
                    hideAllViews(null);
                    showStickerDialog(getActivityContext());
                }
                break;
            case R.id.spe_lllTagPic:
                showInterstitialAd();
                stopStickerEdit();
                hideAllViews(null);

                try {
                    Intent i = new Intent(getActivityContext(), SpeAct_EditTextDialog.class);
                    // The current snap text goes to the dialog as its starting value, and the
                    // edited text comes back under request 555.
                    i.putExtra("edit_text", dragSnapView.getSnapText());
                    startActivityForResult(i, 555);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            case R.id.spe_lllTextButton:
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                }
                stopStickerEdit();
                hideAllViews(null);
                Intent intent = new Intent(getActivityContext(), SpeAct_StickerText.class);
                // The text screen returns an image file path as "text_path", and onActivityResult
                // turns that image into a sticker.
                startActivityForResult(intent, 444);

                break;

            case R.id.spe_lllGpuEffectButton:
                stopStickerEdit();
                // The other panels close first, and the filter panel toggles by its own
                // visibility.
                hideAllViews(gpuEffectView);
                if (gpuEffectView.getVisibility() == View.VISIBLE) {
                    hideView(gpuEffectView);
                } else {

                    showView(gpuEffectView);
                }
                break;
            case R.id.spe_lllBackgroundButton:
                stopStickerEdit();
                // Opens the background list without toggling. patternDoneButton or back closes it.
                hideAllViews(backgroundListView);
                showView(backgroundListView);
                break;
            case R.id.spe_lllGpuEffectOK:
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                }
                // The filter panel's OK button only closes the panel. A filter tapped in the list
                // is already applied and stays.
                if (gpuEffectView.getVisibility() == View.VISIBLE) {
                    hideView(gpuEffectView);
                }
                break;
        }
    }

    /**
     * Sets up the ad SDKs, banner and toolbar, then the editor. It finishes at once, before any
     * editor setup, when the launching intent lacks the "image_uri" extra.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.spe_aact_wildlief_photoeditor);
        activity = SpeAct_PhotoEditor.this;
        // StartApp
        StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", false);
        // Calls the ad SDK's own method for disabling its splash screen. The StartAppAd instance
        // created next is reused by each showInterstitialAd call.
        StartAppAd.disableSplash();
        startAppAd = new StartAppAd(this);
        // Google ads
        MobileAds.initialize(this, getString(R.string.app_id));
        // Starts loading the single interstitial that buttons later show when ready.
        initAds();
        // AdMob banner
        adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();

        // The banner stays GONE unless an ad has loaded. It is hidden again when the ad is closed,
        // when the user leaves the app through it, or when loading fails.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                adView.setVisibility(View.GONE);
            }

            @Override
            public void onAdLeftApplication() {
                adView.setVisibility(View.GONE);
            }

            @Override
            public void onAdLoaded() {
                adView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                adView.setVisibility(View.GONE);

            }
        });
        adView.loadAd(adRequest);
        Toolbar toolbar = findViewById(R.id.ttoolbar);
        setSupportActionBar(toolbar);

        setTitle("");

        ((TextView) toolbar.findViewById(R.id.ttxtTitle)).setText(getResources().getString(R.string.app_name));

        saveButton = toolbar.findViewById(R.id.spe_iimgSave);
        saveButton.setVisibility(View.VISIBLE);
        saveButton.setOnClickListener(saveListener);
        toolbar.setNavigationIcon(R.drawable.sp_back_btn);

        // Follows the same order as onBackPressed, but it also refreshes the brush overlay when it
        // closes the brush panel. It calls finish directly, requests no ad and doesn't reattach
        // the foreground touch listener.
        toolbar.setNavigationOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (brushEffectsLayout.getVisibility() == View.VISIBLE) {
                    hideView(brushEffectsLayout);
                    brushOverlay.refresh();
                    Spe_BrushView_Overlay.drawingDisabled = true;
                } else if (backgroundListView.getVisibility() == View.VISIBLE) {
                    hideView(backgroundListView);
                } else if (colorListView.getVisibility() == View.VISIBLE) {
                    hideView(colorListView);
                } else if (outlineLayout.getVisibility() == View.VISIBLE) {
                    hideView(outlineLayout);
                } else if (gpuEffectView.getVisibility() == View.VISIBLE) {
                    hideView(gpuEffectView);
                } else if (edited) {
                    stopStickerEdit();
                    showSaveChangesDialog();
                } else {
                    finish();
                }
            }
        });


        // Nothing can be edited without the photo path, so the screen closes and the rest of setup
        // is skipped.
        if ((getIntent() == null) || ((getIntent()).getExtras() == null) || (!(getIntent().getExtras()).containsKey("image_uri"))) {
            finish();
            return;
        }

        imagePath = (getIntent()).getExtras().getString("image_uri");

        // The image loader has to exist before initViews, which loads the photo through it.
        initImageLoader();
        initViews();

        // Created before setupGpuEffects, whose photo load leads to the filter list and then to
        // ApplyFilterTask, which uses both.
        lookupFilter = new GPUImageLookupFilter();
        gpuRenderer = new GPUImage(getActivityContext());
        setupGpuEffects();

        // Both fill lists on background threads. Sticker lists are read only when a sticker is
        // tapped in the dialog.
        loadStickerAssets();
        loadFilterLookups();

    }

    /**
     * Lists the asset folders sticker1 to sticker5 off the main thread and turns each file name
     * into a StickerItem whose path is relative to the assets root, such as "sticker2/" plus the
     * name. All listings run before any list is cleared, so an IOException from any folder leaves
     * every list as it was.
     */
    private void loadStickerAssets() {
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... voids) {
                try {

                    String[] files1 = getAssets().list("sticker1");
                    String[] files2 = getAssets().list("sticker2");
                    String[] files3 = getAssets().list("sticker3");
                    String[] files4 = getAssets().list("sticker4");
                    String[] files5 = getAssets().list("sticker5");
                    String[] filesPreview = getAssets().list("sticker1");


                    stickers1.clear();
                    for (String file : files1) {
                        StickerItem item = new StickerItem();
                        item.path = "sticker1/" + file;
                        stickers1.add(item);
                    }
                    stickers2.clear();
                    for (String file : files2) {
                        StickerItem item = new StickerItem();
                        item.path = "sticker2/" + file;
                        stickers2.add(item);
                    }
                    stickers3.clear();
                    for (String file : files3) {
                        StickerItem item = new StickerItem();
                        item.path = "sticker3/" + file;
                        stickers3.add(item);
                    }
                    stickers4.clear();
                    for (String file : files4) {
                        StickerItem item = new StickerItem();
                        item.path = "sticker4/" + file;
                        stickers4.add(item);
                    }
                    stickers5.clear();
                    for (String file : files5) {
                        StickerItem item = new StickerItem();
                        item.path = "sticker5/" + file;
                        stickers5.add(item);
                    }
                    stickerPreviews.clear();
                    for (String file : filesPreview) {
                        StickerItem item = new StickerItem();
                        item.path = "sticker1/" + file;
                        stickerPreviews.add(item);
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
            }
        }.execute();
    }

    /**
     * Prepares the horizontal filter list and loads the original photo as the filter source. The
     * list gets its adapter only later, when setEditableBitmap calls loadFilterThumbs.
     */
    private void setupGpuEffects() {
        findViewById(R.id.spe_lllGpuEffectOK).setOnClickListener(this);

        gpuEffectRecycler = findViewById(R.id.spe_rrecyclerViewGpuEffect);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        gpuEffectRecycler.setLayoutManager(mLayoutManager);
        gpuEffectRecycler.setItemAnimator(new DefaultItemAnimator());

        try {
            loadEditableImage("file:///" + imagePath);
        } catch (Exception ex) {
            ErrorHandler.handleError(ex);
        }
    }

    /**
     * Fills filterPaths with the 21 lookup table paths za_filter0 to za_filter20 while the
     * progress dialog shows. loadFilterThumbs later rebuilds this list along with the thumbnails.
     */
    private void loadFilterLookups() {

        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {

                try {

                    filterPaths.clear();
                    // The loop bound 21 has to match loadFilterThumbs, since ApplyFilterTask reads
                    // filterPaths[index - 1] for indexes up to 21.
                    for (int i = 0; i < 21; i++) {
                        filterPaths.add("Filterlookup_za/za_filter" + i + ".png");
                    }

                } catch (Exception ex) {
                    try {
                        ErrorHandler.handleError(ex);
                    } catch (Exception e) {
                        ErrorHandler.handleError(e);
                    }
                }

                return null;
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                showProgress(true);
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                showProgress(false);
            }
        }.execute();
    }

    /**
     * Binds backgroundPaths to the pattern list. A tap loads that entry through Glide and passes
     * it to setBackBitmap, which keeps it as originalBitmap and blurs it at the current radius.
     */
    private void setupBackgroundAdapter() {

        AssetImageAdapter adapter = new AssetImageAdapter(activity, backgroundPaths);
        backgroundPatternRecycler.setAdapter(adapter);
        adapter.setItemClickListener(new AssetImageAdapter.AssetImageClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // The tapped cell's own entry, treated as a path relative to the asset folder.
                Glide.with(getApplicationContext()).load(Uri.parse("file:///android_asset/" + backgroundPaths.get(position))).asBitmap().into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        setBackBitmap(resource);
                    }
                });
            }
        });

    }

    /**
     * Binds the 21 filter thumbnails. loadFilterThumbs calls it once both lists are filled.
     */
    private void setupFilterAdapter() {
        EmojiAdapter adapter = new EmojiAdapter(activity, filterThumbPaths);
        gpuEffectRecycler.setAdapter(adapter);
        adapter.setItemClickListener(new EmojiAdapter.EmojiClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // The tap becomes an effect index, and ApplyFilterTask uses
                // filterPaths[index - 1]. For example, tap 0 → 1 → za_filter0.png, tap 6 → 7 →
                // za_filter6.png, and tap 20 → 21 → za_filter20.png.
                position = position + 1;
                new ApplyFilterTask(position).execute();
            }
        });
    }

    /**
     * Binds the brush thumbnails. After a tap, the matching brush from the repository is set on
     * the overlay 500 ms later and drawing is turned on. This is the only place in this class that
     * turns drawing on.
     */
    private void setupBrushAdapter() {
        MagicBrushAdapter adapter = new MagicBrushAdapter(activity, brushThumbPaths);
        magicBrushRecycler.setAdapter(adapter);
        adapter.setItemClickListener(new MagicBrushAdapter.MagicBrushClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                position = position + 1;
                // Back to a 0-based brush index. For example, tap 0 → 0, tap 6 → 6 and tap 9 → 9.
                final int brushIndex = position - 1;

                // The Handler is created on the main thread, so the delayed brush change also runs
                // on the main thread.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        brushOverlay.setBrush(brushRepository.getBrush(brushIndex));
                        brushOverlay.refresh();
                        Spe_BrushView_Overlay.drawingDisabled = false;
                    }
                }, 500);
            }
        });
    }

    /**
     * Binds the outline thumbnails. A tap loads an entry of outlineImagePaths through Glide and
     * sets it as the canvas foreground, which FrameLayout draws over its children.
     */
    private void setupOutlineAdapter() {

        OutlineAdapter adapter = new OutlineAdapter(activity, outlineThumbPaths);
        outlineRecycler.setAdapter(adapter);
        adapter.setItemClickListener(new OutlineAdapter.OutlineClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // The position indexes outlineImagePaths, not the thumbnail list, and the two
                // lists leave out different files. For a listing of za_mborder_00, _01 and _02,
                // the thumbnails are 00 and 02 and the images are 01 and 02, so tapping position 0
                // shows 00's thumbnail and loads 01.
                Glide.with(getApplicationContext()).load(Uri.parse("file:///android_asset/" + outlineImagePaths.get(position))).asBitmap().into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        setCanvasForeground(resource);
                    }
                });
            }
        });

    }

    /**
     * Builds backgroundPaths off the main thread, then binds the adapter in onPostExecute on the
     * main thread while the progress dialog shows. Each asset entry is "backgroud/" plus the file
     * name, and the tap handler adds the android_asset Uri prefix.
     */
    private void loadBackgroundAssets() {
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... voids) {
                try {

                    String[] files = getAssets().list("backgroud");
                    backgroundPaths.clear();

                    // The current background file is included only if backgroundPath has been set
                    // by the time the background thread reaches this point.
                    if (backgroundPath != null && backgroundPath.length() != 0) {
                        backgroundPaths.add(backgroundPath);
                    }

                    for (String file : files) {
                        backgroundPaths.add("backgroud/" + file);
                    }

                } catch (Exception ex) {
                    ErrorHandler.handleError(ex);
                }

                return null;
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                showProgress(true);
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                setupBackgroundAdapter();
                showProgress(false);
            }
        }.execute();
    }

    /**
     * Lists ten brush thumbnails, sp_thbr1 to sp_thbr10, in order. Tapping thumbnail k selects
     * brush k from BrushRepository, so position in this list decides the brush.
     */
    private void loadBrushThumbs() {

        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {

                try {

                    brushThumbPaths.clear();
                    brushThumbPaths.add("za_thumbroshes/sp_thbr1.png");
                    brushThumbPaths.add("za_thumbroshes/sp_thbr2.png");
                    brushThumbPaths.add("za_thumbroshes/sp_thbr3.png");
                    brushThumbPaths.add("za_thumbroshes/sp_thbr4.png");
                    brushThumbPaths.add("za_thumbroshes/sp_thbr5.png");
                    brushThumbPaths.add("za_thumbroshes/sp_thbr6.png");
                    brushThumbPaths.add("za_thumbroshes/sp_thbr7.png");
                    brushThumbPaths.add("za_thumbroshes/sp_thbr8.png");
                    brushThumbPaths.add("za_thumbroshes/sp_thbr9.png");
                    brushThumbPaths.add("za_thumbroshes/sp_thbr10.png");

                } catch (Exception ex) {
                    try {
                        ErrorHandler.handleError(ex);
                    } catch (Exception e) {
                        ErrorHandler.handleError(e);
                    }
                }
                return null;
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                showProgress(true);
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                setupBrushAdapter();
                showProgress(false);
            }
        }.execute();
    }

    /**
     * Fills both filter lists side by side, 21 entries each, so thumbnail k pairs with lookup
     * table k. It then binds the filter adapter. It runs each time setEditableBitmap receives a
     * new image.
     */
    private void loadFilterThumbs() {

        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {

                try {

                    filterThumbPaths.clear();
                    filterPaths.clear();
                    for (int i = 0; i < 21; i++) {
                        filterThumbPaths.add("za_lookupThumb/za_thumb_" + i + ".png");
                        filterPaths.add("Filterlookup_za/za_filter" + i + ".png");
                    }

                } catch (Exception ex) {
                    try {
                        ErrorHandler.handleError(ex);
                    } catch (Exception e) {
                        ErrorHandler.handleError(e);
                    }
                }

                return null;
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                showProgress(true);
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                setupFilterAdapter();
                showProgress(false);
            }
        }.execute();
    }

    /**
     * Lists za_mborder twice without any progress dialog. The image list leaves out
     * za_mborder_00.png and the thumbnail list leaves out za_mborder_01.png, so when both files
     * exist each list has one entry fewer than the folder. A listing failure is only printed, and
     * the adapter is bound all the same.
     */
    private void loadOutlineAssets() {

        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                try {
                    String[] files = getAssets().list("za_mborder");

                    outlineImagePaths.clear();
                    for (String file : files) {
                        if (!file.equalsIgnoreCase("za_mborder_00.png")) {
                            outlineImagePaths.add("za_mborder/" + file);
                        } else if (file.equalsIgnoreCase("za_mborder_00.png")) {
                            System.out.println("");
                        }
                    }

                    String[] files1 = getAssets().list("za_mborder");
                    outlineThumbPaths.clear();
                    for (String file : files1) {
                        if (!file.equalsIgnoreCase("za_mborder_01.png")) {
                            outlineThumbPaths.add("za_mborder/" + file);
                        }
                    }

                } catch (Exception e) {
                    System.out.println("" + e.toString());
                }

                return null;
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                setupOutlineAdapter();
            }
        }.execute();

    }

    /**
     * Opens the picker when storage access is granted. Otherwise it only requests access, and the
     * result arrives in onRequestPermissionsResult.
     */
    private void pickImage() {
        if (hasStoragePermission()) {
            startImagePicker();
        } else {
            // Request permission
            requestStoragePermission(ConstantValues.REQUEST_STORAGE_PERMISSION);
        }
    }

    /**
     * Dismisses and cancels the shared alertDialog and clears the field, so the next dialog
     * replaces it. Errors are passed to ErrorHandler.handleFailure.
     */
    private void dismissAlertDialog() {
        try {
            if (alertDialog != null) {
                if (alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }
                alertDialog.cancel();
                alertDialog = null;
            }
        } catch (Exception ex) {
            ErrorHandler.handleFailure(ex);
        }

    }

    /**
     * Same steps as dismissAlertDialog, for secondaryDialog. Errors go to handleError.
     */
    private void dismissSecondaryDialog() {
        try {
            if (secondaryDialog != null) {
                if (secondaryDialog.isShowing()) {
                    secondaryDialog.dismiss();
                }
                secondaryDialog.cancel();
                secondaryDialog = null;
            }
        } catch (Exception ex) {
            ErrorHandler.handleError(ex);
        }
    }

    /**
     * ImageLoader.getInstance returns the library's shared loader, and the load methods below use
     * it for both caches.
     */
    private void initImageLoader() {
        try {
            imageLoader = ImageLoader.getInstance();
        } catch (Exception ex) {
            ErrorHandler.handleError(ex);
        }
    }

    /**
     * Looks up every panel and button, sets their listeners, starts building the background and
     * outline lists, and loads the first photo into both layers. It relies on imageLoader and
     * imagePath being set, as onCreate does before calling it.
     */
    private void initViews() {

        colorListView = findViewById(R.id.spe_vviewColorList);
        colorListView.setVisibility(View.GONE);

        backgroundListView = findViewById(R.id.spe_vviewBackgroundList);
        backgroundListView.setVisibility(View.GONE);

        gpuEffectView = findViewById(R.id.spe_vviewGpuEffect);
        gpuEffectView.setVisibility(View.GONE);

        colorDoneButton = findViewById(R.id.spe_llycolordone);
        colorDoneButton.setOnClickListener(colorDoneListener);

        patternDoneButton = findViewById(R.id.spe_llypatterndone);
        patternDoneButton.setOnClickListener(colorDoneListener);

        // Background pattern list
        backgroundPatternRecycler = findViewById(R.id.spe_rrecyclerViewBackgroundPattern);

        LinearLayoutManager backgroundLayoutManager = new LinearLayoutManager(this);
        backgroundLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        backgroundPatternRecycler.setLayoutManager(backgroundLayoutManager);
        backgroundPatternRecycler.setItemAnimator(new DefaultItemAnimator());
        // Called after the pattern list has its layout manager and before backgroundPath is set
        // further down.
        loadBackgroundAssets();
        findViewById(R.id.spe_lllBackgroundButton).setOnClickListener(this);

        backgroundRecycler = findViewById(R.id.spe_rrecyclerViewBackground);

        LinearLayoutManager backgroundLayoutManagerColour = new LinearLayoutManager(this);
        backgroundLayoutManagerColour.setOrientation(LinearLayoutManager.HORIZONTAL);

        backgroundRecycler.setLayoutManager(backgroundLayoutManagerColour);
        backgroundRecycler.setItemAnimator(new DefaultItemAnimator());
        magicBrushButton = findViewById(R.id.spe_lllMagicBurshButton);
        magicBrushButton.setOnClickListener(magicBrushListener);

        magicBrushDeleteButton = findViewById(R.id.spe_llayMagicBrushDelete);
        magicBrushDeleteButton.setOnClickListener(magicBrushListener);

        magicBrushUndoButton = findViewById(R.id.spe_llayMagicBrushUndo);
        magicBrushUndoButton.setOnClickListener(magicBrushListener);

        magicBrushDoneButton = findViewById(R.id.spe_llayMagicBrushDone);
        magicBrushDoneButton.setOnClickListener(magicBrushListener);

        brushEffectsLayout = findViewById(R.id.spe_bbrush_effects_hor);
        brushEffectsLayout.setVisibility(View.GONE);

        magicBrushRecycler = findViewById(R.id.spe_rrecyclerViewMagicBursh);

        LinearLayoutManager magicBrushLayoutManager = new LinearLayoutManager(this);
        magicBrushLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        magicBrushRecycler.setLayoutManager(magicBrushLayoutManager);
        magicBrushRecycler.setItemAnimator(new DefaultItemAnimator());

        stickerButton = findViewById(R.id.spe_lllStickerButton);
        stickerButton.setOnClickListener(this);

        textButton = findViewById(R.id.spe_lllTextButton);
        textButton.setOnClickListener(this);

        outlineButton = findViewById(R.id.spe_lllOutlineButton);
        outlineButton.setOnClickListener(outlineListener);

        outlineDoneButton = findViewById(R.id.spe_llyoutlinedone);
        outlineDoneButton.setOnClickListener(outlineListener);

        // Outline
        outlineLayout = findViewById(R.id.spe_ttextOutlineLayout);
        outlineRecycler = findViewById(R.id.spe_rrecyclerViewOutline);

        LinearLayoutManager outlineLayoutManager = new LinearLayoutManager(this);
        outlineLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        outlineRecycler.setLayoutManager(outlineLayoutManager);
        outlineRecycler.setItemAnimator(new DefaultItemAnimator());
        loadOutlineAssets();

        stickerEditLayout = findViewById(R.id.spe_iimg_sticker_edit);
        // The sticker layer and its tracking list start empty.
        stickerEditLayout.removeAllViews();
        stickerViews.clear();

        canvasLayout = findViewById(R.id.spe_fframelayoutCanvasSticker);

        backImageView = findViewById(R.id.spe_iimgBackView);

        foregroundImageView = findViewById(R.id.spe_iimgFontView);
        // Tapping the foreground photo takes the active sticker out of edit mode.
        foregroundImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                stopStickerEdit();
            }
        });

        brushRepository = BrushRepository.getInstance(getActivityContext());
        brushOverlay = findViewById(R.id.spe_mmagicburshOverlay);

        blurSeekBar = findViewById(R.id.spe_bblurseekbar);
        blurSeekBar.setOnSeekBarChangeListener(blurListener);

        gpuEffectButton = findViewById(R.id.spe_lllGpuEffectButton);
        gpuEffectButton.setOnClickListener(this);

        try {
            ImageView patternDoneImage = findViewById(R.id.spe_iimgpatterndone);
            ImageView colorDoneImage = findViewById(R.id.spe_iimgcolordone);

            colorDoneImage.setColorFilter(CommonUtils.getColorCompat(getActivityContext(), R.color.icons));
            patternDoneImage.setColorFilter(CommonUtils.getColorCompat(getActivityContext(), R.color.icons));
        } catch (Exception ex) {
            ErrorHandler.handleError(ex);
        }

        try {
            // One scaled decode feeds both layers. It is written to the foreground and background
            // files, and each file is loaded back through the image loader. A null decode loads
            // neither, and an exception is only printed.
            deleteInternalFile(foregroundFileName);
            Bitmap decoded = BitmapUtils.getInstance().decodeScaledBitmap(getActivityContext(), imagePath);
            if (decoded != null) {
                loadForegroundImage("file:///" + saveBitmapToFile(decoded, foregroundFileName));
            }

            deleteInternalFile(backgroundFileName);
            if (decoded != null) {
                backgroundPath = "file:///" + saveBitmapToFile(decoded, backgroundFileName);
                loadBackImage(backgroundPath);
                System.out.println("background_path.............................." + backgroundPath);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        flipButton = findViewById(R.id.spe_lllFlip);
        flipButton.setOnClickListener(this);

        tagPicButton = findViewById(R.id.spe_lllTagPic);
        tagPicButton.setOnClickListener(this);

        dragSnapView = findViewById(R.id.spe_ddrag_snap_view);
        // The snap text starts empty and GONE until the text dialog returns a value under request
        // 555.
        dragSnapView.setSnapText("");
        dragSnapView.setVisibility(View.GONE);
        dragSnapView.setSnapListener(snapListener);

        addImageButton = findViewById(R.id.spe_lllAddImage);
        addImageButton.setOnClickListener(this);


    }

    /**
     * Loads the interstitial once. Nothing here or in the click handlers loads another after it
     * has been shown.
     */
    private void initAds() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.admob_Interstitial));
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }

    /**
     * Requests a new ad on every call and shows it as soon as it arrives. Every display and
     * failure callback is empty, so nothing in the editor waits on the ad.
     */
    public void showInterstitialAd() {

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

    /**
     * Makes pickedFile the current photo and reloads both layers from it, the same way initViews
     * does. A null or missing file shows a message and changes nothing.
     */
    public void applyPickedImage() {
        if (pickedFile == null || !pickedFile.exists()) {
            DialogHelper.showMessage(getActivityContext(), getString(R.string.Picture_not_exist_in_memory_card));
            return;
        }
        // imagePath is replaced, but the filter source loaded by setupGpuEffects isn't reloaded
        // here.
        imagePath = pickedFile.getAbsolutePath();
        System.out.println("Scholar Dress file_path::" + imagePath);
        try {
            deleteInternalFile(foregroundFileName);
            Bitmap decoded = BitmapUtils.getInstance().decodeScaledBitmap(getActivityContext(), imagePath);
            if (decoded != null) {
                loadForegroundImage("file:///" + saveBitmapToFile(decoded, foregroundFileName));
            }

            deleteInternalFile(backgroundFileName);
            if (decoded != null) {
                backgroundPath = "file:///" + saveBitmapToFile(decoded, backgroundFileName);
                loadBackImage(backgroundPath);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Asks the system for any image with ACTION_PICK, and the result arrives under request 292.
     * FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS keeps the picker out of the recent tasks list.
     */
    public void startImagePicker() {
        try {

            Intent intent = new Intent();
            intent.setType("image/*");

            intent.setAction(Intent.ACTION_PICK);
            intent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            startActivityForResult(intent, 292);

        } catch (Exception e) {
            System.out.println("" + e.toString());
        }

    }

    /**
     * Save runs SaveImageTask with finishAfterSave, which takes priority over openAfterSave, so a
     * successful save closes the screen. A failed save shows a toast and stays. Discard closes the
     * screen without saving.
     */
    public void showSaveChangesDialog() {
        try {
            dismissAlertDialog();
            AlertDialog.Builder builder = new AlertDialog.Builder(CommonUtils.createDialogContext(getActivityContext()));
            builder.setTitle(R.string.save_changes);
            builder.setMessage(R.string.save_changes_msg);
            builder.setCancelable(true);

            builder.setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (dialog != null) {
                        try {
                            dialog.dismiss();
                        } catch (Exception ex) {
                            ErrorHandler.handleError(ex);
                            // If dismissing throws, the handler returns without saving.
                            return;
                        }
                    }
                    new SaveImageTask(true, true).execute(canvasLayout);
                }
            });
            builder.setNegativeButton(R.string.discard, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (dialog != null) {
                        try {
                            dialog.dismiss();
                        } catch (Exception ex) {
                            ErrorHandler.handleError(ex);
                            return;
                        }
                    }
                    getActivityContext().finish();
                }
            });

            alertDialog = builder.create();
            alertDialog.show();

            // The button tint comes from the stored "APP_COLOR_THEME" preference, or "#D32F2F"
            // when it isn't set. A value that fails to parse throws into the outer catch after the
            // dialog is already shown.
            int themePrimaryDark = Color.parseColor(CommonUtils.getStringPref(getActivityContext(),
                    "APP_COLOR_THEME", "#D32F2F"));

            alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(themePrimaryDark);
            alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(themePrimaryDark);
        } catch (Exception ex) {
            ErrorHandler.handleError(ex);
        }
    }

    /**
     * Takes the active sticker out of edit mode but keeps it in activeStickerView, so a later
     * setActiveSticker turns it off again.
     */
    public void stopStickerEdit() {
        if (activeStickerView != null) {
            activeStickerView.setInEdit(false);
        }
    }

    /**
     * Loads the internal foreground file and passes the result to setForegroundBitmap. A failed or
     * cancelled load only hides the progress dialog and keeps the current foreground.
     */
    private void loadForegroundImage(String file_path) {
        // Drop cached copies so the freshly written file is loaded
        System.out.println("Alexfile_path:" + file_path);
        MemoryCacheUtils.removeFromCache(file_path, imageLoader.getMemoryCache());
        DiskCacheUtils.removeFromCache(file_path, imageLoader.getDiskCache());
        imageLoader.loadImage(file_path, new ImageLoadingListener() {

            @Override
            public void onLoadingStarted(String imageUri, View view) {
                System.out.println("AlexonLoadingStarted");
                showProgress(true);

            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                System.out.println("AlexonLoadingCancelled");
                showProgress(false);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                System.out.println("AlexonLoadingFailed");
                showProgress(false);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                System.out.println("AlexImage Loaded");
                showProgress(false);
                setForegroundBitmap(loadedImage);
            }
        });
    }

    /**
     * Sets the bitmap as the canvas FrameLayout's foreground, drawn over its children, so the
     * outline is part of the saved capture. Null is ignored.
     */
    private void setCanvasForeground(Bitmap b) {
        if (b != null)
            try {
                Drawable drawable = new BitmapDrawable(getResources(), b);
                canvasLayout.setForeground(drawable);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
    }

    /**
     * Sets the unfiltered source and the shown foreground without setting edited or adding touch
     * handling, then rebuilds the filter lists.
     */
    private void setEditableBitmap(Bitmap b) {
        if (b != null) {
            sourceBitmap = b;
            resultBitmap = sourceBitmap;
            foregroundImageView.setImageBitmap(resultBitmap);
            loadFilterThumbs();
        }
    }

    /**
     * Loads the original photo path, not the internal copy, as the source for filters. The result
     * goes to setEditableBitmap.
     */
    private void loadEditableImage(String file_path) {
        System.out.println("Alexfile_path:" + file_path);
        MemoryCacheUtils.removeFromCache(file_path, imageLoader.getMemoryCache());
        DiskCacheUtils.removeFromCache(file_path, imageLoader.getDiskCache());
        imageLoader.loadImage(file_path, new ImageLoadingListener() {

            @Override
            public void onLoadingStarted(String imageUri, View view) {
                System.out.println("AlexonLoadingStarted");
                showProgress(true);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                System.out.println("AlexonLoadingCancelled");
                showProgress(false);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                System.out.println("AlexonLoadingFailed");
                showProgress(false);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                System.out.println("AlexImage Loaded");
                showProgress(false);
                setEditableBitmap(loadedImage);
            }
        });
    }

    /**
     * Deletes a file in the app's internal files directory if it exists. Errors are only printed.
     */
    private void deleteInternalFile(String file_path) {
        try {
            File file = new File(getFilesDir(), file_path);
            if (file.exists())
                file.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the internal background file. setBackBitmap keeps the result as originalBitmap and
     * shows its blurred copy.
     */
    private void loadBackImage(String file_path) {
        System.out.println("Alexfile_path:" + file_path);
        MemoryCacheUtils.removeFromCache(file_path, imageLoader.getMemoryCache());
        DiskCacheUtils.removeFromCache(file_path, imageLoader.getDiskCache());
        imageLoader.loadImage(file_path, new ImageLoadingListener() {

            @Override
            public void onLoadingStarted(String imageUri, View view) {
                System.out.println("AlexonLoadingStarted");
                showProgress(true);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                System.out.println("AlexonLoadingCancelled");
                showProgress(false);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                System.out.println("AlexonLoadingFailed");
                showProgress(false);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                System.out.println("AlexImage Loaded");
                showProgress(false);
                setBackBitmap(loadedImage);
            }
        });
    }

    private String saveBitmapToFile(Bitmap bitmap, String fileName) {
        File file = new File(getFilesDir(), fileName);
        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        CommonUtils.notifyMediaScanner(getActivityContext(), file);
        System.out.println("Alexsave_path:" + file.getAbsolutePath());
        return file.getAbsolutePath();
    }

    /**
     * One progress dialog is created on first use and reused afterwards. Overlapping loads and
     * tasks share it, so the first one to finish hides it for all of them.
     */
    private void showProgress(boolean show) {


        if (show) {
            try {
                if (progressView == null) {
                    progressView = new ProgressDialogThread(getActivityContext());
                }
                progressView.setBarColor(Color.parseColor("#D32F2F"));
                progressView.run();
            } catch (Exception e) {
                try {
                    ErrorHandler.handleError(e);
                } catch (Exception ex) {
                    ErrorHandler.handleError(ex);
                }

            }
        } else {
            try {
                if (progressView != null)
                    progressView.dismissDialog();
            } catch (Exception e) {
                ErrorHandler.handleError(e);
            }
        }

    }

    /**
     * Sets edited, makes the bitmap both the unfiltered source and the shown foreground, and puts
     * a new MultiTouchListener on the foreground so it responds to touch gestures again. Null is
     * ignored.
     */
    private void setForegroundBitmap(Bitmap b) {
        if (b != null) {
            edited = true;
            sourceBitmap = b;
            resultBitmap = sourceBitmap;
            foregroundImageView.setImageBitmap(resultBitmap);
            foregroundImageView.setOnTouchListener(new MultiTouchListener(gestureListener));
        }
    }

    /**
     * The unblurred image is shown first and then replaced by its blur. If blurring throws, the
     * unblurred image stays and a toast reports it.
     */
    private void setBackBitmap(Bitmap b) {
        if (b != null) {
            originalBitmap = b;
            backImageView.setImageBitmap(originalBitmap);
            try {
                blurredBitmap = BlurUtils.blur(getActivityContext(), originalBitmap, blurRadius);
                backImageView.setImageBitmap(blurredBitmap);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getActivityContext(), R.string.cant_get_image, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Requires the seek bar's progress drawable to be a LayerDrawable with a layer whose id is
     * progressshape. Only that layer is tinted, and SRC_IN keeps its shape while replacing its
     * colour.
     */
    public void tintSeekBar(SeekBar seekBar, int color) {
        LayerDrawable layerDrawable = (LayerDrawable) seekBar.getProgressDrawable();
        Drawable progressDrawable = layerDrawable.findDrawableByLayerId(R.id.progressshape);
        progressDrawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }

    public void openSavedScreen(Activity activity, String savedPath) {
        dismissSecondaryDialog();
        Intent intent = new Intent(activity, Spe_Act_Saved.class);
        intent.putExtra("URI", "file://" + savedPath);

        startActivity(intent);
    }

    /**
     * Wraps the bitmap in a StickerView that fills stickerEditLayout, records it in stickerViews
     * and makes it the sticker in edit mode. Null is ignored. Deleting a sticker removes it from
     * both the list and the layout.
     */
    public void addStickerView(Bitmap picture) {
        if (picture != null) {
            try {

                edited = true;

                final StickerView sticker = new StickerView(this);
                sticker.setBitmap(picture);
                sticker.setOperationListener(new StickerView.OperationListener() {
                    @Override
                    public void onDeleteClick() {
                        stickerViews.remove(sticker);
                        stickerEditLayout.removeView(sticker);
                    }

                    @Override
                    public void onEdit(StickerView newActiveStickerView) {

                        // Tapping another sticker moves edit mode from the current active sticker
                        // to the tapped one.
                        activeStickerView.setInEdit(false);

                        activeStickerView = newActiveStickerView;
                        edited = true;
                        activeStickerView.setInEdit(true);
                    }
                });

                // MATCH_PARENT in both directions gives every sticker the whole layer, so each
                // StickerView places its bitmap inside that area itself.
                RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                relativeParams.addRule(RelativeLayout.CENTER_IN_PARENT);

                stickerEditLayout.addView(sticker, relativeParams);

                stickerViews.add(sticker);
                setActiveSticker(sticker);
            } catch (Exception ex) {
                ErrorHandler.handleError(ex);
            }
        }
    }

    /**
     * Turns edit mode off on the previous sticker, if there is one, before turning it on for the
     * new one.
     */
    private void setActiveSticker(final StickerView sticker) {
        try {
            if (activeStickerView != null) {
                activeStickerView.setInEdit(false);
            }

            activeStickerView = sticker;
            activeStickerView.setInEdit(true);
        } catch (Exception ex) {
            ErrorHandler.handleError(ex);
        }
    }

    /**
     * Builds a new full-screen sticker dialog on each call, dismissing any earlier one. The grid
     * starts with stickerPreviews. Each of the five category buttons swaps in one sticker list and
     * sets stickerCategory, which decides the list a tap reads from.
     */
    public void showStickerDialog(Context context) {
        if (stickerDialog != null) {
            stickerDialog.dismiss();
            stickerDialog = null;
        }
        stickerDialog = new Dialog(context, R.style.dilog);

        Window window = stickerDialog.getWindow();
        stickerDialog.setContentView(R.layout.spe_sticker_dialog);
        window.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        stickerDialog.setCanceledOnTouchOutside(false);

        RecyclerView emojiView = window.findViewById(R.id.spe_rrecyclerViewEmojie);

        // Four columns, spaced by inline_padding, with half that padding added at each side of the
        // list.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, 4);

        emojiView.setLayoutManager(gridLayoutManager);

        emojiView.addItemDecoration(new SpacingItemDecoration(getResources().getDimensionPixelSize(R.dimen.inline_padding)));

        // For side space in list
        emojiView.setPadding(getResources().getDimensionPixelSize(R.dimen.inline_padding) / 2, 0, getResources().getDimensionPixelSize(R.dimen.inline_padding) / 2, 0);

        final EmojiListAdapter emojiListAdapter = new EmojiListAdapter(activity, stickerPreviews);

        emojiView.setAdapter(emojiListAdapter);
        emojiListAdapter.setItemClickListener(new EmojiListAdapter.EmojiClickListener() {
            @Override
            public void onItemClick(View v, int position) {

                if (stickerCategory == 1) {
                    stickerUri = Uri.parse("file:///android_asset/" + stickers1.get(position).path);
                } else if (stickerCategory == 2) {
                    stickerUri = Uri.parse("file:///android_asset/" + stickers2.get(position).path);
                } else if (stickerCategory == 3) {
                    stickerUri = Uri.parse("file:///android_asset/" + stickers3.get(position).path);
                } else if (stickerCategory == 4) {
                    stickerUri = Uri.parse("file:///android_asset/" + stickers4.get(position).path);
                } else if (stickerCategory == 5) {
                    stickerUri = Uri.parse("file:///android_asset/" + stickers5.get(position).path);
                }
                // Glide delivers the bitmap on the main thread, where it becomes a sticker and the
                // dialog closes.
                Glide.with(getApplicationContext()).load(stickerUri).asBitmap().into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        addStickerView(resource);
                        stickerDialog.dismiss();
                    }
                });

            }
        });

        ImageView backView = window.findViewById(R.id.spe_iimgBack);
        backView.setImageResource(R.drawable.sp_back_btn);

        backView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                stickerDialog.dismiss();
            }
        });
        final LinearLayout emoji11 = window.findViewById(R.id.spe_lllEmoji11);
        final LinearLayout emoji12 = window.findViewById(R.id.spe_lllEmoji12);
        final LinearLayout emoji13 = window.findViewById(R.id.spe_lllEmoji13);
        final LinearLayout emoji14 = window.findViewById(R.id.spe_lllEmoji14);
        final LinearLayout emoji15 = window.findViewById(R.id.spe_lllEmoji15);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            emoji11.setBackgroundResource(R.drawable.sp_rripple_bg);
            emoji12.setBackgroundResource(R.drawable.sp_rripple_bg);
            emoji13.setBackgroundResource(R.drawable.sp_rripple_bg);
            emoji14.setBackgroundResource(R.drawable.sp_rripple_bg);
            emoji15.setBackgroundResource(R.drawable.sp_rripple_bg);
        }

        // Category 1 and 5 buttons also request an ad. The category 2 button shows the loaded
        // interstitial if it is ready, and 3 and 4 show no ad.
        emoji11.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                emojiListAdapter.replaceItems(stickers1);
                stickerCategory = 1;
                showInterstitialAd();
            }
        });
        emoji12.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                }
                stickerCategory = 2;
                emojiListAdapter.replaceItems(stickers2);
            }
        });
        emoji13.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                stickerCategory = 3;
                emojiListAdapter.replaceItems(stickers3);
            }
        });
        emoji14.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                stickerCategory = 4;
                emojiListAdapter.replaceItems(stickers4);
            }
        });
        emoji15.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showInterstitialAd();
                stickerCategory = 5;
                emojiListAdapter.replaceItems(stickers5);
            }
        });

        stickerDialog.show();
    }

    /**
     * Returns a mirrored copy: type 1 flips top to bottom, type 2 flips left to right, and any
     * other type returns null. createBitmap applies the matrix with filtering turned on.
     */
    public Bitmap flipBitmap(Bitmap src, int type) {
        Matrix matrix = new Matrix();
        if (type == 1) {
            matrix.preScale(1.0f, -1.0f);
        }

        // If type represents horizontal flipping
        else if (type == 2) {
            matrix.preScale(-1.0f, 1.0f);
        }
        // returns null if type not be 1 or 2
        else {
            return null;
        }
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
    }

    /**
     * Captures the given FrameLayout into a bitmap on a background thread and saves it through
     * CommonUtils.savePicture. openAfterSave opens the saved-image screen and finishAfterSave
     * closes this one. When both are true, closing wins.
     */
    private class SaveImageTask extends AsyncTask<FrameLayout, Void, String> {

        final boolean openAfterSave, finishAfterSave;

        public SaveImageTask(boolean openAfter, boolean finishAfter) {
            openAfterSave = openAfter;
            finishAfterSave = finishAfter;
        }

        @Override
        protected String doInBackground(FrameLayout... p) {
            String savedPath = null;
            try {

                // Only the first FrameLayout passed to execute is captured.
                Bitmap captured = CommonUtils.captureLayout(p[0]);
                if (captured != null) {
                    // A new timestamped name for each capture keeps saves from overwriting one
                    // another. When the capture returns null, the previous name is passed on.
                    saveFileName = "Scholar Dress Editor_" + System.currentTimeMillis();
                }
                // An exception here is logged and leaves savedPath null, which onPostExecute
                // reports as a failed save.
                savedPath = CommonUtils.savePicture(getActivityContext(), captured, saveFileName, saveQuality, saveFormat);

            } catch (Exception ex) {
                ErrorHandler.logStackTrace(getActivityContext(), "SaveFilesTask", ex);

            }
            return savedPath;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress(true);
        }

        @Override
        protected void onPostExecute(String savedPath) {
            super.onPostExecute(savedPath);
            try {
                showProgress(false);
                // A null or empty path counts as not saved. In that case edited stays true and
                // the failure is shown.
                if ((savedPath != null) && (savedPath.length() != 0)) {
                    edited = false;
                    // Close takes priority: the success toast shows and the activity finishes
                    // without opening the saved screen.
                    if (finishAfterSave) {
                        Toast.makeText(getActivityContext(), R.string.saved_success, Toast.LENGTH_SHORT).show();
                        getActivityContext().finish();

                    } else if (openAfterSave) {
                        openSavedScreen(getActivityContext(), savedPath);
                    } else {
                        Toast.makeText(getActivityContext(), R.string.saved_success, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getActivityContext(), R.string.failed_to_save, Toast.LENGTH_SHORT).show();
                }
            } catch (Exception ex) {
                Toast.makeText(getActivityContext(), R.string.failed_to_save, Toast.LENGTH_SHORT).show();
                ErrorHandler.handleError(ex);
            }
        }
    }

    /**
     * Applies the lookup table for filterIndex to sourceBitmap on a background thread and shows
     * the result in the foreground. Each run starts from sourceBitmap, so a new filter replaces
     * the last one instead of stacking on it.
     */
    private class ApplyFilterTask extends AsyncTask<Void, Void, Bitmap> {

        int filterIndex = 1;

        public ApplyFilterTask(int filter_index) {
            super();
            filterIndex = filter_index;
        }

        @Override
        protected Bitmap doInBackground(Void... voids) {
            try {

                // Index 0 means no filter
                if (filterIndex == 0) {
                    // Effect 0 skips the renderer, so the shown foreground returns to the
                    // unfiltered source.
                    resultBitmap = sourceBitmap;
                } else {
                    lookupFilter.setBitmap(CommonUtils.loadAssetBitmap(getActivityContext(), filterPaths.get(filterIndex - 1)));
                    gpuRenderer.setImage(sourceBitmap);
                    gpuRenderer.setFilter(lookupFilter);

                    resultBitmap = gpuRenderer.getBitmapWithFilterApplied();
                }

            } catch (Exception ex) {
                ErrorHandler.handleError(ex);

            }
            // After an exception resultBitmap keeps its previous value, so the last result is
            // shown again.
            return resultBitmap;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress(true);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            showProgress(false);
            if (bitmap != null)
                foregroundImageView.setImageBitmap(bitmap);
        }
    }

    /**
     * Asks before deleting the snap text. Confirming removes all of dragSnapView's children and
     * makes it INVISIBLE, and cancelling only dismisses. With setCancelable(false), back and
     * outside taps don't close the dialog.
     */
    public void showDeleteSnapTextDialog(Activity activity) {
        try {
            dismissAlertDialog();
            AlertDialog.Builder builder = new AlertDialog.Builder(CommonUtils.createDialogContext(activity));
            builder.setMessage("Are you sure you want to delete Snap Text?");
            builder.setCancelable(false);

            builder.setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (dialog != null) {
                        try {
                            dialog.dismiss();
                        } catch (Exception ex) {
                            System.out.println("" + ex.toString());
                            return;
                        }
                    }
                    Toast.makeText(getActivityContext(), "Deleted Successfully", Toast.LENGTH_SHORT).show();
                    // The children are removed and the view is hidden. A later result under
                    // request 555 sets new text and makes it visible again.
                    dragSnapView.removeAllViews();
                    dragSnapView.invalidate();
                    if (dragSnapView.getVisibility() == View.VISIBLE)
                        dragSnapView.setVisibility(View.INVISIBLE);
                }
            });
            builder.setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (dialog != null) {
                        try {
                            dialog.dismiss();
                        } catch (Exception ex) {
                            System.out.println("" + ex.toString());
                        }
                    }
                }
            });


            alertDialog = builder.create();
            alertDialog.show();

            alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(
                    activity.getResources().getColor(R.color.colorPrimaryDark));
            alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(
                    activity.getResources().getColor(R.color.txt_light_gray));

        } catch (Exception e) {
            System.out.println("" + e.toString());
        }

    }

}
