package com.cytebex.scholarsphoto.Spe_Activity;

import android.app.Dialog;
import android.content.Context;

import androidx.appcompat.app.AlertDialog;

/**
 * Shows short messages in a dialog with an OK button. The last dialog shown is held so that
 * dismiss() can close it from any screen.
 */
public class DialogHelper {

    private static Dialog dialog;

    public static void showMessage(Context context, String message) {
        dialog = new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .create();
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
