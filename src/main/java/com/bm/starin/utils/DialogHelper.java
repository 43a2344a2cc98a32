/*
 * Wraps one ProgressDialog per helper. The start and stop calls are guarded, so repeated calls
 * neither stack dialogs nor dismiss one that is not showing.
 */
package com.bm.starin.utils;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * A progress dialog shown while a request runs.
 */
public class DialogHelper {

    private final ProgressDialog progressDialog;

    public DialogHelper(Context context) {
        progressDialog = new ProgressDialog(context);
        // A touch outside the dialog does not close it while a request runs.
        progressDialog.setCanceledOnTouchOutside(false);
    }

    public void setDialogMessage(String message) {
        progressDialog.setMessage(message);
    }

    public void startProgressDialog() {
        // A second start while the dialog is showing is a no-op, and so is a stop when it is
        // hidden.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void stopProgressDialog() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
