/*
 * Hosts one text-entry dialog inside an otherwise empty, full-screen activity and returns the
 * typed text to the caller. onCreate reads an optional edit_text extra as the starting text, then
 * showEditDialog builds a non-cancelable dialog. Its OK button puts the text in the result under
 * edttext_path with RESULT_OK, while Cancel sets no result, so the caller gets RESULT_CANCELED.
 * Closing the dialog by either button runs its dismiss listener, which finishes the activity.
 */
package com.cytebex.scholarsphoto.Spe_Activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.cytebex.scholarsphoto.R;
import com.cytebex.scholarsphoto.Spe_CommonDataUtils.CommonUtils;

public class SpeAct_EditTextDialog extends PermissionActivity {
    /**
     * The dialog built by the last showEditDialog call, or null; kept so a repeat call can close
     * the previous dialog first.
     */
    private AlertDialog editDialog;
    /**
     * Starting text for the field; stays empty when the launching intent carries no edit_text
     * extra.
     */
    String initialText = "";

    /**
     * Dismisses the dialog if it is visible, cancels it and clears the field. Exceptions are only
     * printed, so a failure here does not stop showEditDialog from building the new dialog.
     */
    private void dismissEditDialog() {
        try {
            if (!(editDialog == null)) {
                if (editDialog.isShowing()) {
                    editDialog.dismiss();
                }
                editDialog.cancel();
                editDialog = null;
            }
        } catch (Exception e) {
            System.out.println("" + e.toString());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.spe_aact_edit_text_dialog);
        // The host window covers the screen behind the dialog.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey("edit_text")) {
            initialText = getIntent().getExtras().getString("edit_text");
        }
        // The dialog is the only interactive element of this screen, so it is built right after
        // the starting text is known.
        showEditDialog();
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
    }

    public void showEditDialog() {
        try {
            dismissEditDialog();
            AlertDialog.Builder builder = new AlertDialog.Builder(CommonUtils.createDialogContext(getActivityContext()));
            builder.setTitle(R.string.enter_text);
            // Not cancelable, so neither the back key nor a touch outside closes it; only the two
            // buttons end the dialog.
            builder.setCancelable(false);
            final EditText editText = new EditText(getActivityContext());
            editText.setHint(getString(R.string.enter_your_text));
            editText.setText(initialText);
            editText.setInputType(InputType.TYPE_CLASS_TEXT);
            builder.setView(editText);
            builder.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
                // The result is set in the same click that dismisses, and finishing is left to the
                // dismiss listener. If dismiss throws, the click returns before setResult, and the
                // caller gets no text.
                public void onClick(DialogInterface dialog, int id) {
                    if (dialog != null) {
                        try {
                            dialog.dismiss();
                        } catch (Exception e) {
                            System.out.println("" + e.toString());
                            return;
                        }
                    }
                    String typedText = editText.getText().toString();
                    Intent dataIntent = new Intent();
                    dataIntent.putExtra("edttext_path", typedText);
                    setResult(RESULT_OK, dataIntent);
                }
            });
            builder.setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
                // Cancel only dismisses. The dismiss listener then finishes the activity with no
                // result set.
                public void onClick(DialogInterface dialog, int id) {
                    if (dialog != null) {
                        try {
                            dialog.dismiss();
                        } catch (Exception e) {
                            System.out.println("" + e.toString());
                        }
                    }
                }
            });
            // Both buttons dismiss the dialog, so either one ends the host activity through this
            // listener.
            builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                public void onDismiss(DialogInterface dialog) {
                    finish();
                }
            });
            editDialog = builder.create();
            editDialog.show();
            // Buttons exist only after show().
            editDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
            editDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.txt_light_gray));
        } catch (Exception e) {
            // A failure before show() leaves the host activity open with no dialog to finish it.
            System.out.println("" + e.toString());
        }
    }
}
