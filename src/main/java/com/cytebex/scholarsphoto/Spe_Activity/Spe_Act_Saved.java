/*
 * Builds the saved-picture screen. The toolbar gets a blank activity title, the success text in
 * its own title view, and a back arrow that acts like the back key. The picture comes from the
 * intent's extra, parsed into a Uri and shown.
 */
package com.cytebex.scholarsphoto.Spe_Activity;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.cytebex.scholarsphoto.R;

/**
 * Shows the picture the editor has just saved, passed as a file Uri string in the "URI" extra.
 */
public class Spe_Act_Saved extends PermissionActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.spe_act_saved);

        Toolbar toolbar = findViewById(R.id.ttoolbar);
        setSupportActionBar(toolbar);
        setTitle("");
        ((TextView) toolbar.findViewById(R.id.ttxtTitle)).setText(R.string.saved_success);
        toolbar.setNavigationIcon(R.drawable.sp_back_btn);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Takes the same path as the device back key, so both leave this screen the same
                // way.
                onBackPressed();
            }
        });

        String uri = getIntent().getStringExtra("URI");
        // Without the extra, the image view keeps whatever the layout gives it.
        if (uri != null) {
            ((ImageView) findViewById(R.id.spe_iimgSaved)).setImageURI(Uri.parse(uri));
        }
    }
}
