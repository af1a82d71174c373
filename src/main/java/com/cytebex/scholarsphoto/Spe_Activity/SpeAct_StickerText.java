/*
 * Lets the user build a text sticker in a preview, then saves the preview as a PNG and returns its
 * path to the caller. onCreate wires a set of toggleable panels to one preview TextView: font,
 * color gradient, shadow, texture, style and size/opacity seek bars. All of these share the color,
 * size and shadow fields. Text comes from a separate editor activity launched with request code
 * 555, and its result is applied in onActivityResult. The save button goes through onClick, which
 * sets outputFile, renders previewLayout through exportPreview, returns the path as "text_path"
 * and finishes. Every click handled by onClick is dropped until isPermissionGranted reports true.
 */
package com.cytebex.scholarsphoto.Spe_Activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cytebex.scholarsphoto.R;
import com.cytebex.scholarsphoto.Spe_CommonDataUtils.CommonUtils;
import com.cytebex.scholarsphoto.Spe_CommonDataUtils.ConstantValues;
import com.cytebex.scholarsphoto.Spe_CommonDataUtils.ErrorHandler;
import com.cytebex.scholarsphoto.dialogs.progressview.ProgressDialogThread;

import app.gallery.adapters.AssetImageAdapter;
import app.gallery.adapters.ColorAdapter;
import app.gallery.adapters.ColorSwatchAdapter;
import app.gallery.adapters.FontAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

public class SpeAct_StickerText extends PermissionActivity implements View.OnClickListener {

    /**
     * Assigned only in the save branch of onClick, just before exportPreview, which writes to it
     * and returns its absolute path.
     */
    File outputFile;


    LinearLayout addTextLayout, fontLayout, textColorButton, shadowColorLayout, textureLayout, fontPickerLayout;
    LinearLayout colorLayout, shadowPickerLayout, stylePickerLayout, texturePickerLayout, styleLayout;
    FrameLayout previewLayout;
    TextView previewText, normalButton, boldButton, italicButton, boldItalicButton;
    ImageView multiColorButton, singleColorButton;
    CheckBox colorCheckBox;
    SeekBar textSizeSeekBar, opacitySeekBar, shadowOffsetSeekBar, shadowRadiusSeekBar;

    /**
     * Filled from R.array.colorArray in onCreate; the defaults read indices 11, 12 and 20, so an
     * array with fewer than 21 entries throws during onCreate.
     */
    ArrayList<String> colors = new ArrayList<>();
    /**
     * Written straight from the size seek bar's progress and also used as the gradient span in
     * applyGradient; it starts at 30 until that bar moves.
     */
    private int textSize = 30;
    private int shadowOffset = 0;
    private int shadowRadius = 0;
    private String singleColor, multiColor, shadowColor;
    /**
     * Chooses which slot a color-gallery click writes: true writes singleColor, false writes
     * multiColor.
     */
    private boolean singleColorSelected = true;
    /**
     * When true, applyGradient receives singleColor for both ends, which yields a flat fill.
     */
    private boolean solidColorMode = true;
    private RecyclerView fontGallery, colorGallery, shadowColorGallery, texturePatternGallery;


    ArrayList<String> fontNames = new ArrayList<>();
    private Typeface typeface;


    ProgressDialogThread progressDialog;
    private Activity activity;


    private ImageView saveButton;


    /**
     * A checked box switches to a two-color gradient from singleColor to multiColor. Unchecking
     * resets slot selection to the first color, restores that button's highlight and redraws
     * solid.
     */
    View.OnClickListener colorCheckListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {

            CheckBox b = (CheckBox) view;
            if (b.isChecked()) {
                solidColorMode = false;
                applyGradient(singleColor, multiColor);
            } else {
                singleColorSelected = true;
                singleColorButton.setImageResource(R.drawable.sp_buttn_color1_hover);
                multiColorButton.setImageResource(R.drawable.sp_buttn_color2);
                solidColorMode = true;
                applyGradient(singleColor, singleColor);
            }

        }
    };


    /**
     * One listener serves all four seek bars and dispatches on the view id, so each bar must keep
     * the id its case expects.
     */
    SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {


        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            switch (seekBar.getId()) {
                case R.id.spe_sseekBarTextSize:
                    textSize = progress;
                    // The int progress is passed to TextView.setTextSize(float), which treats it
                    // as scaled pixels; progress 0 gives zero-size text.
                    previewText.setTextSize(textSize);
                    break;
                case R.id.spe_textOpacitySeekBar:
                    try {
                        // Maps progress to alpha by dividing by 100, so progress 50 gives 0.5 and
                        // progress 100 gives fully opaque.
                        float opacity = (float) progress / 100;
                        previewText.setAlpha(opacity);
                    } catch (Exception e) {
                        ErrorHandler.handleError(e);
                    }

                    break;
                case R.id.spe_shadwoXYSeekBar: {
                    // Integer division centers the offset: progress 0 gives -10, 50 gives 0 and
                    // 100 gives 10. The same value is used for x and y, so the shadow moves
                    // diagonally.
                    shadowOffset = (progress / 5) - 10;
                    // Relies on shadowColor having a value; onCreate assigns it before this
                    // listener is registered.
                    previewText.setShadowLayer(shadowRadius, shadowOffset, shadowOffset, Color.parseColor(shadowColor));
                    previewText.invalidate();
                }
                break;
                case R.id.spe_shadowRadiosSeekBar: {
                    // Integer division truncates, so progress 23 gives radius 4 and progress 0
                    // through 4 give radius 0.
                    shadowRadius = progress / 5;
                    previewText.setShadowLayer(shadowRadius, shadowOffset, shadowOffset, Color.parseColor(shadowColor));
                    previewText.invalidate();
                }
                break;
            }

        }

        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    };

    /**
     * Set once the first texture-panel click starts loadTextures, so the asset folder is listed at
     * most once per activity instance.
     */
    private boolean texturesLoaded = false;
    /**
     * Asset-relative paths filled on the background thread of loadTextures and read by the texture
     * adapter and its click handler.
     */
    private ArrayList<String> texturePaths = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.spe_aact_text);
        // Forces the window to full screen size, since the layout alone may not size the window to
        // match its parent.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Held as the Activity context passed to every gallery adapter.
        activity = SpeAct_StickerText.this;


        Toolbar toolbar = findViewById(R.id.ttoolbar);
        setSupportActionBar(toolbar);
        setTitle("");
        TextView tvtitle = toolbar.findViewById(R.id.ttxtTitle);
        tvtitle.setText("ADD TEXT");
        saveButton = toolbar.findViewById(R.id.spe_iimgSave);

        saveButton.setVisibility(View.VISIBLE);
        // Save clicks reach onClick and its spe_iimgSave branch, so saving is also gated by the
        // permission check.
        saveButton.setOnClickListener(this);

        toolbar.setNavigationIcon(R.drawable.sp_back_btn);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        previewLayout = findViewById(R.id.spe_ttextviewLayout);
        previewText = findViewById(R.id.spe_ttextView);
        // Tapping the preview closes any open panel and opens the editor with the current text,
        // using the same request code 555 that onActivityResult handles.
        previewText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {

                    hideAllViews(null);
                    Intent i = new Intent(getActivityContext(), SpeAct_TextStickerEditDilog.class);
                    i.putExtra("edit_text", previewText.getText().toString());
                    startActivityForResult(i, 555);
                } catch (Exception e) {
                    ErrorHandler.handleError(e);
                }


            }
        });


        addTextLayout = findViewById(R.id.spe_llAddText);
        fontLayout = findViewById(R.id.spe_llFont);
        textColorButton = findViewById(R.id.spe_btn_textColor);
        shadowColorLayout = findViewById(R.id.spe_llShadowColor);
        textureLayout = findViewById(R.id.spe_llTextColor);

        fontPickerLayout = findViewById(R.id.spe_lllFontLayout);
        colorLayout = findViewById(R.id.spe_llColorMultiLayout);
        shadowPickerLayout = findViewById(R.id.spe_textStyleLayout);
        stylePickerLayout = findViewById(R.id.spe_llNormalBoldLayout);
        texturePickerLayout = findViewById(R.id.spe_lllTextColorLayout);
        styleLayout = findViewById(R.id.llTextBoldNormal);

        singleColorButton = findViewById(R.id.spe_btn_singleColor);
        multiColorButton = findViewById(R.id.spe_btn_multiColor);

        addTextLayout.setOnClickListener(this);
        fontLayout.setOnClickListener(this);
        textColorButton.setOnClickListener(this);
        shadowColorLayout.setOnClickListener(this);
        textureLayout.setOnClickListener(this);
        styleLayout.setOnClickListener(this);


        singleColorButton.setOnClickListener(this);
        multiColorButton.setOnClickListener(this);


        // Each entry is later passed to Typeface.createFromAsset, so entries must be
        // asset-relative font file paths.
        String[] fontArray = getResources().getStringArray(R.array.FontFamily);
        fontNames.clear();
        Collections.addAll(fontNames, fontArray);

        String[] colorArray = getResources().getStringArray(R.array.colorArray);
        colors.clear();
        Collections.addAll(colors, colorArray);


        fontGallery = findViewById(R.id.spe_rrecyclerViewFont);
        LinearLayoutManager fontLayoutManager = new LinearLayoutManager(this);
        fontLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        fontGallery.setLayoutManager(fontLayoutManager);
        fontGallery.setItemAnimator(new DefaultItemAnimator());

        FontAdapter fontAdapter = new FontAdapter(activity, fontNames);
        fontGallery.setAdapter(fontAdapter);

        fontAdapter.setItemClickListener(new FontAdapter.FontClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                // The chosen typeface replaces the preview's current one, and the style buttons
                // later derive their variants from whatever typeface is current.
                typeface = Typeface.createFromAsset(getActivityContext().getAssets(), fontNames.get(position));
                previewText.setTypeface(typeface);


            }
        });

        colorGallery = findViewById(R.id.spe_rrecyclerViewColorGallery);
        LinearLayoutManager colorLayoutManager = new LinearLayoutManager(this);
        colorLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        colorGallery.setLayoutManager(colorLayoutManager);
        colorGallery.setItemAnimator(new DefaultItemAnimator());

        final ColorAdapter colorAdapter = new ColorAdapter(activity, colors);
        colorGallery.setAdapter(colorAdapter);

        colorAdapter.setItemClickListener(new ColorAdapter.ColorClickListener() {
            @Override
            public void onItemClick(View view, int position) {


                // Stores the tapped color in the selected slot, then redraws using the current
                // mode, so a click in solid mode while the second slot is selected changes
                // multiColor without any visible effect.
                if (singleColorSelected)
                    singleColor = colors.get(position);
                else
                    multiColor = colors.get(position);

                if (solidColorMode)
                    applyGradient(singleColor, singleColor);
                else
                    applyGradient(singleColor, multiColor);
            }
        });

        // Default colors must exist before any gallery click or checkbox change, because
        // applyGradient parses both values.
        singleColor = colors.get(11);
        multiColor = colors.get(12);

        shadowColorGallery = findViewById(R.id.spe_recyclerViewShadowcolorGallery);
        LinearLayoutManager shadowLayoutManager = new LinearLayoutManager(this);
        shadowLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        shadowColorGallery.setLayoutManager(shadowLayoutManager);
        shadowColorGallery.setItemAnimator(new DefaultItemAnimator());

        ColorSwatchAdapter colorSwatchAdapter = new ColorSwatchAdapter(activity, colors);
        shadowColorGallery.setAdapter(colorSwatchAdapter);

        colorSwatchAdapter.setItemClickListener(new ColorSwatchAdapter.ColorSwatchClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                try {
                    shadowColor = colors.get(position);
                    // Picking a shadow color clears any gradient or texture shader and falls back
                    // to a flat singleColor fill, so the user has to reapply those afterwards.
                    previewText.getPaint().setShader(null);
                    previewText.setShadowLayer(shadowRadius, shadowOffset, shadowOffset, Color.parseColor(shadowColor));
                    previewText.setTextColor(Color.parseColor(singleColor));
                    previewText.invalidate();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Assigned before the seek bars register their listener, which parses this value on every
        // shadow change.
        shadowColor = colors.get(20);


        texturePatternGallery = findViewById(R.id.spe_rrecyclerViewTexturnPattern);
        LinearLayoutManager textureLayoutManager = new LinearLayoutManager(this);
        textureLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        texturePatternGallery.setLayoutManager(textureLayoutManager);
        texturePatternGallery.setItemAnimator(new DefaultItemAnimator());


        textSizeSeekBar = findViewById(R.id.spe_sseekBarTextSize);
        textSizeSeekBar.setOnSeekBarChangeListener(seekBarListener);

        opacitySeekBar = findViewById(R.id.spe_textOpacitySeekBar);
        opacitySeekBar.setOnSeekBarChangeListener(seekBarListener);

        shadowOffsetSeekBar = findViewById(R.id.spe_shadwoXYSeekBar);
        shadowOffsetSeekBar.setOnSeekBarChangeListener(seekBarListener);

        shadowRadiusSeekBar = findViewById(R.id.spe_shadowRadiosSeekBar);
        shadowRadiusSeekBar.setOnSeekBarChangeListener(seekBarListener);

        colorCheckBox = findViewById(R.id.spe_colorCheckBox);
        colorCheckBox.setOnClickListener(colorCheckListener);


        // Opens the editor as soon as the screen appears. hideAllViews(null) reads the panel
        // fields, so this call must stay after they are found above.
        openTextEditor();


        normalButton = findViewById(R.id.spe_ttvNormal);
        normalButton.setOnClickListener(this);

        boldButton = findViewById(R.id.spe_ttvBold);
        boldButton.setOnClickListener(this);

        italicButton = findViewById(R.id.spe_ttvItalic);
        italicButton.setOnClickListener(this);

        boldItalicButton = findViewById(R.id.spe_ttvBItalic);
        boldItalicButton.setOnClickListener(this);
    }


    /**
     * Must run on the main thread after texturePaths is filled; loadTextures calls it from
     * onPostExecute for that reason.
     */
    private void setupTextureGallery() {
        final AssetImageAdapter adapter = new AssetImageAdapter(activity, texturePaths);
        texturePatternGallery.setAdapter(adapter);

        adapter.setItemClickListener(new AssetImageAdapter.AssetImageClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Loads the tapped texture through Glide from the app's assets as a bitmap; the
                // shader is applied only when the bitmap arrives, so it lands after this handler
                // returns.
                Glide.with(getApplicationContext()).load(Uri.parse("file:///android_asset/" + texturePaths.get(position)))
                        .asBitmap().into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        applyTextureShader(resource);
                    }
                });
            }
        });
    }

    private void loadTextures() {
        AsyncTask<Void, Void, Void> asyncTask = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                try {
                    // list returns bare names inside the folder, so the folder prefix is added
                    // back to make paths usable from the asset root. Any exception is reported and
                    // leaves the list as far as it got.
                    String[] files = getAssets().list("bgtext_ac");
                    texturePaths.clear();
                    for (String file : files) {
                        texturePaths.add("bgtext_ac/" + file);
                    }
                } catch (Exception e) {
                    ErrorHandler.handleError(e);
                }


                return null;
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // The progress dialog covers the listing; onPostExecute attaches the adapter first
                // and then dismisses it.
                showProgress(true);
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                setupTextureGallery();
                showProgress(false);
            }
        };

        asyncTask.execute();
    }


    /**
     * Fades out every visible panel except the one passed in, so the caller can then show that
     * one. Passing null hides all five panels. The visibility checks stop panels that are already
     * hidden from being animated again.
     */
    public void hideAllViews(View view) {
        if (view != null) {
            if (view != colorLayout) {
                if (colorLayout.getVisibility() == View.VISIBLE) {
                    hideView(colorLayout);
                }
            }

            if (view != fontPickerLayout) {
                if (fontPickerLayout.getVisibility() == View.VISIBLE) {
                    hideView(fontPickerLayout);
                }
            }

            if (view != shadowPickerLayout) {
                if (shadowPickerLayout.getVisibility() == View.VISIBLE) {
                    hideView(shadowPickerLayout);
                }
            }

            if (view != stylePickerLayout) {
                if (stylePickerLayout.getVisibility() == View.VISIBLE) {
                    hideView(stylePickerLayout);
                }
            }

            if (view != texturePickerLayout) {
                if (texturePickerLayout.getVisibility() == View.VISIBLE) {
                    hideView(texturePickerLayout);
                }
            }
        } else {
            if (colorLayout.getVisibility() == View.VISIBLE) {
                hideView(colorLayout);
            }

            if (fontPickerLayout.getVisibility() == View.VISIBLE) {
                hideView(fontPickerLayout);
            }

            if (shadowPickerLayout.getVisibility() == View.VISIBLE) {
                hideView(shadowPickerLayout);
            }

            if (stylePickerLayout.getVisibility() == View.VISIBLE) {
                hideView(stylePickerLayout);
            }

            if (texturePickerLayout.getVisibility() == View.VISIBLE) {
                hideView(texturePickerLayout);
            }
        }
    }

    /**
     * Fades the view to transparent over 100 ms and sets it GONE only when the fade ends; on
     * versions before JELLY_BEAN it goes GONE at once without animating.
     */
    public void hideView(final View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.animate().alpha(0.0f).setDuration(100)
                    .setListener(new AnimatorListenerAdapter() {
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            showProgress(false);
            dialogHelper.dismiss();
        } catch (Exception e) {
            ErrorHandler.handleFailure(e);
        }
        switch (requestCode) {
            case 555: {
                if (resultCode == RESULT_OK && data != null) {
                    if (data.getExtras() != null && data.getExtras().containsKey("edttext_path")) {
                        String returnValue = data.getStringExtra("edttext_path");
                        if (returnValue != null && returnValue.length() != 0) {
                            try {
                                previewText.setText(returnValue);
                            } catch (Exception e) {
                                ErrorHandler.handleError(e);
                            }
                        }
                    }
                }
            }
            break;
        }
    }


    public void onBackPressed() {
        // Reports RESULT_CANCELED so the caller receives no "text_path" when the user backs out.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    /**
     * Shared click handler for the toolbar save, the panel buttons and the style buttons. A click
     * made without permission only triggers the permission request and is not replayed, so the
     * user has to tap again.
     */
    public void onClick(View view) {

        // Clicks are ignored until the permission has been granted
        boolean permissionMissing;
        if (!isPermissionGranted()) {
            requestStoragePermission(ConstantValues.stickerTextPermissionRequest);
            permissionMissing = true;
        } else {
            permissionMissing = false;
        }

        if (!permissionMissing) {
            switch (view.getId()) {
                case R.id.llTextBoldNormal: {
                    hideAllViews(stylePickerLayout);
                    showView(stylePickerLayout);
                }
                break;
                case R.id.spe_ttvNormal: {
                    // Normal builds a plain variant of the current typeface, while bold, italic
                    // and bold italic pass a style flag to setTypeface on top of the current
                    // typeface.
                    previewText.setTypeface(Typeface.create(previewText.getTypeface(), Typeface.NORMAL));
                    previewText.invalidate();
                }
                break;

                case R.id.spe_ttvBold: {
                    previewText.setTypeface(previewText.getTypeface(), Typeface.BOLD);
                    previewText.invalidate();
                }
                break;
                case R.id.spe_ttvItalic: {
                    previewText.setTypeface(previewText.getTypeface(), Typeface.ITALIC);
                    previewText.invalidate();
                }
                break;
                case R.id.spe_ttvBItalic: {
                    previewText.setTypeface(previewText.getTypeface(), Typeface.BOLD_ITALIC);
                    previewText.invalidate();
                }
                break;
                case R.id.spe_btn_textColor: {
                    hideAllViews(colorLayout);
                    showView(colorLayout);
                }
                break;

                case R.id.spe_btn_singleColor: {
                    // Slot switching only reacts in two-color mode; it changes which color the
                    // next gallery click fills, not the colors currently drawn.
                    if (colorCheckBox.isChecked()) {
                        singleColorSelected = true;
                        singleColorButton.setImageResource(R.drawable.sp_buttn_color1_hover);
                        multiColorButton.setImageResource(R.drawable.sp_buttn_color2);

                    }
                }
                break;
                case R.id.spe_btn_multiColor: {
                    if (colorCheckBox.isChecked()) {
                        singleColorSelected = false;
                        singleColorButton.setImageResource(R.drawable.sp_buttn_color1);
                        multiColorButton.setImageResource(R.drawable.sp_buttn_color2_hover);
                    }
                }
                break;

                case R.id.spe_llFont: {
                    hideAllViews(fontPickerLayout);
                    showView(fontPickerLayout);
                }
                break;
                case R.id.spe_llAddText: {
                    openTextEditor();
                }
                break;
                case R.id.spe_llTextColor: {
                    try {
                        // loadTextures runs asynchronously, so the panel is shown at once and its
                        // gallery fills when the task finishes. Setting the flag right away stops
                        // repeated taps from starting another listing.
                        if (!texturesLoaded) {
                            loadTextures();
                            texturesLoaded = true;
                        }
                    } catch (Exception e) {
                        ErrorHandler.handleError(e);
                    }
                    hideAllViews(texturePickerLayout);
                    showView(texturePickerLayout);
                }
                break;
                case R.id.spe_llShadowColor: {
                    hideAllViews(shadowPickerLayout);
                    showView(shadowPickerLayout);
                }
                break;
                case R.id.spe_iimgSave: {
                    // The file name is fixed in the app's internal files directory, so each save
                    // overwrites the previous sticker.
                    outputFile = new File(getFilesDir(), "Text_1.png");

                    Intent i = new Intent();

                    // exportPreview writes the PNG synchronously, so the file exists before the
                    // result is set and the activity finishes.
                    i.putExtra("text_path", exportPreview());
                    setResult(RESULT_OK, i);
                    finish();
                }
                break;
            }
        }
    }

    /**
     * Closes all panels and opens the editor seeded with the current text. The reply arrives in
     * onActivityResult under request code 555.
     */
    public void openTextEditor() {
        hideAllViews(null);
        Intent i = new Intent(getActivityContext(), SpeAct_TextStickerEditDilog.class);
        i.putExtra("edit_text", previewText.getText().toString());
        startActivityForResult(i, 555);
    }

    public void showView(final View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // Fades to full opacity over 100 ms and makes the view VISIBLE when the fade ends;
            // before JELLY_BEAN it only switches visibility.
            view.animate().alpha(1.0f).setDuration(100)
                    .setListener(new AnimatorListenerAdapter() {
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


    /**
     * Creates one progress dialog lazily and reuses it: true shows it and false dismisses it.
     * Calling with false before any true does nothing.
     */
    private void showProgress(boolean bShow) {
        if (bShow) {
            try {
                if (progressDialog == null) {
                    progressDialog = new ProgressDialogThread(getActivityContext());
                }
                progressDialog.setBarColor(Color.parseColor("#D32F2F"));
                progressDialog.run();


            } catch (Exception e) {
                try {
                    ErrorHandler.handleError(e);
                } catch (Exception e1) {
                    ErrorHandler.handleError(e1);
                }
            }
        } else {
            try {
                if (progressDialog != null) {
                    progressDialog.dismissDialog();
                }
            } catch (Exception e) {
                ErrorHandler.handleError(e);
            }
        }


    }


    private void applyTextureShader(Bitmap bmp) {
        if (bmp != null) {
            try {

                // REPEAT in both directions tiles the bitmap across the glyphs. Setting the shader
                // replaces any gradient, and a null bitmap leaves the paint unchanged.
                Shader shader = new BitmapShader(bmp, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                previewText.getPaint().setShader(shader);


                previewText.invalidate();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void applyGradient(String fromColorString, String toColorString) {
        try {
            // Builds a vertical gradient from y = textSize to y = 2 * textSize in pixels. For
            // example, textSize 30 runs from 30 to 60, and CLAMP keeps the first color above 30
            // and the second below 60. Equal colors give a flat fill. A color string that does not
            // parse is caught below and leaves the previous shader in place.
            Shader shader = new LinearGradient(0, textSize, 0, textSize * 2, new int[]{Color.parseColor(fromColorString),
                    Color.parseColor(toColorString)}, new float[]{0, 1}, Shader.TileMode.CLAMP);


            previewText.getPaint().setShader(shader);
            previewText.getPaint().setStrokeWidth(5.0f);
            previewText.invalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private String exportPreview() {

        // Lays the frame out at its measured size so the drawing cache matches the on-screen
        // preview, then writes that bitmap as a PNG; the quality argument does not change PNG
        // output.
        previewLayout.setDrawingCacheEnabled(true);
        previewLayout.layout(0, 0, previewLayout.getMeasuredWidth(), previewLayout.getMeasuredHeight());

        try {
            FileOutputStream out = new FileOutputStream(outputFile);
            previewLayout.getDrawingCache(true).compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        } catch (IOException e) {
            // An IOException is only reported, and the method still returns the path, so the
            // caller may get a path whose file was not written.
            ErrorHandler.handleError(e);
        }

        CommonUtils.removeFromMediaStore(getActivityContext(), outputFile);



        System.out.println("Jordantext_path:" + outputFile.getAbsolutePath());

        // The absolute path is what onClick puts in the "text_path" result extra.
        return outputFile.getAbsolutePath();
    }


}
