package com.cytebex.scholarsphoto.Spe_Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.cytebex.scholarsphoto.R;

/**
 * Exit screen that the home screen opens on back (it has finished itself by then). Yes leaves
 * the app; No or back returns to a new home screen.
 */
public class Spe_Act_ExitMoreApp extends PermissionActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.spe_act_exit);
        findViewById(R.id.spe_ttvYes).setOnClickListener(this);
        findViewById(R.id.spe_ttvNo).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.spe_ttvYes) {
            finishAffinity();
        } else {
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, SpeAct_Main.class));
        finish();
    }
}
