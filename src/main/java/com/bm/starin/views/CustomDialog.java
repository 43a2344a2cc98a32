package com.bm.starin.views;

import android.app.Dialog;
import android.content.Context;

/**
 * Dialog with the given theme showing the given layout; callers look its views up with
 * findViewById.
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context, int theme, int layout) {
        super(context, theme);
        setContentView(layout);
    }
}
