package com.bm.starin.views;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Toast for points earned: "text +points" in the given layout (whose root is a TextView), shown
 * for the given number of milliseconds.
 */
public class MyToast {

    public static Toast makeTextAnim(Context context, int textResId, String value, int layoutResId,
                                     final int durationMs, int animStyleResId) {
        TextView text = (TextView) LayoutInflater.from(context).inflate(layoutResId, null);
        text.setText(context.getString(textResId) + " +" + value);
        // Toast itself only knows short and long; show() cancels it after durationMs instead.
        final Toast toast = new Toast(context) {
            @Override
            public void show() {
                super.show();
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        cancel();
                    }
                }, durationMs);
            }
        };
        toast.setView(text);
        toast.setDuration(Toast.LENGTH_SHORT);
        return toast;
    }
}
