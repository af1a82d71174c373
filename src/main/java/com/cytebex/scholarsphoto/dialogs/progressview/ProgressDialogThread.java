package com.cytebex.scholarsphoto.dialogs.progressview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import com.cytebex.scholarsphoto.R;
import com.cytebex.scholarsphoto.Spe_CommonDataUtils.ErrorHandler;

/**
 * The thread does no work of its own; start() only posts show() to the UI thread, and
 * dismissDialog closes the dialog, or cancels a show that is still on its way.
 */
@SuppressLint("InflateParams")
public class ProgressDialogThread extends Thread {

	private Activity activity;
	private Dialog dialog;
	private ProgressWheel progressWheel;
    private View contentView;
    // showQueued: a show is posted and has not run yet; dismissQueued: dismissDialog came first.
    private volatile boolean showQueued, dismissQueued;

	public ProgressDialogThread(Activity activity) {
		try {
			this.activity = activity;
			this.dialog = new Dialog(this.activity);
			this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

			// Transparent and undimmed, so only the wheel appears over the activity.
			this.dialog.getWindow().setBackgroundDrawable( new ColorDrawable(Color.TRANSPARENT) );
            this.dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            // Back and outside touches cannot close it, so dismissDialog is the only way out.
            this.dialog.setCancelable( false );
            this.dialog.setCanceledOnTouchOutside( false );

			contentView = activity.getLayoutInflater().inflate( R.layout.spe_mmd_progress, null );

			this.dialog.setContentView( contentView );

            progressWheel = contentView.findViewById( R.id.progress_wheel );
            progressWheel.setSpinSpeed( 0.333f );
            progressWheel.setProgress( 0.5f );
            progressWheel.setBarColor( ContextCompat.getColor(activity, R.color.loader) );

		} catch(Exception ignored) {
            ErrorHandler.handleFailure(ignored);
        }
	}

	@Override
	public void run() {
		super.run();

		try {
			if(activity!=null) {
				showQueued = true;
				activity.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						showQueued = false;
						if(dialog!=null && !dismissQueued) {
                            dialog.show();
                            progressWheel.spin();
                        }					
						dismissQueued = false;
					}
				});				
			}
		} catch(Exception ignored) {
            ErrorHandler.handleFailure(ignored);
        }
	}


	/**
	 * Requires the wheel from the constructor's layout to have been found.
	 */
	public void setBarColor(int barColor) {

        progressWheel.setBarColor(barColor);

	}

    public void dismissDialog() {
		try {
			// The isShowing check makes repeated calls harmless. A show that start() has not yet
			// posted, or that waits on the UI thread, is cancelled too.
			if(dialog!=null && dialog.isShowing()) {
                dialog.dismiss();
            }			
            if (isAlive() || showQueued) {
                dismissQueued = true;
            }
		} catch(Exception ignored) {
            ErrorHandler.handleFailure(ignored);
        }		
	}	
}
