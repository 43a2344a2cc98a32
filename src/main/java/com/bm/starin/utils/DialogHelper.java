package com.bm.starin.utils;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 加载进度框: one progress dialog per screen, shown while a request runs.
 */
public class DialogHelper {

    private final Context mContext;
    private ProgressDialog mProgressDialog;
    private String mMessage;

    public DialogHelper(Context context) {
        mContext = context;
    }

    public void setDialogMessage(String message) {
        mMessage = message;
        if (mProgressDialog != null) {
            mProgressDialog.setMessage(message);
        }
    }

    public void startProgressDialog() {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(mContext);
            mProgressDialog.setCanceledOnTouchOutside(false);
        }
        mProgressDialog.setMessage(mMessage);
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    public void stopProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }
}
