/*
 * Builds the share sheet as a dialog along the bottom of the screen, listing the platforms that
 * ShareSDK returns in a grid whose columns and cells come from the subclass's adapter. Tapping a
 * cell reaches share, which dismisses the dialog and hands the platform to the theme. The cancel
 * row, like any other cancel of the dialog, ends in impl.cancel. share needs show to have run
 * first, since it uses the dialog that show creates. An orientation request made before show finds
 * no context and does nothing.
 */
package cn.sharesdk.themes.classic;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.OnekeyShareThemeImpl;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The classic share sheet: a panel at the bottom of the screen with a grid of the platforms and a
 * cancel row. Picking a platform shares through it; closing the panel otherwise cancels the share.
 * While it shows, the activity keeps the orientation that the page asks for.
 */
public abstract class PlatformPage {
    private final OnekeyShareThemeImpl impl;
    private Context context;
    private Dialog dialog;
    private Integer orientationBefore;

    public PlatformPage(OnekeyShareThemeImpl impl) {
        this.impl = impl;
    }

    public void show(Context context) {
        this.context = context;
        onCreate();
    }

    public void onCreate() {
        // Twelve density-independent pixels converted to pixels, used for the grid's padding and
        // row gap and for the cancel row's padding; at density 2.0 this is 24 px.
        int padding = Math.round(12 * context.getResources().getDisplayMetrics().density);
        // Copied into an ArrayList because the adapter takes one; each item is cast to Platform
        // when its cell is drawn.
        ArrayList<Object> platforms = new ArrayList<Object>(Arrays.asList(ShareSDK.getPlatformList()));
        PlatformPageAdapter adapter = newAdapter(platforms);
        GridView grid = new GridView(context);
        grid.setNumColumns(adapter.getColumns());
        grid.setPadding(padding, padding, padding, padding);
        grid.setVerticalSpacing(padding);
        grid.setAdapter(adapter);

        TextView cancel = new TextView(context);
        cancel.setText("Cancel");
        cancel.setTextSize(16);
        cancel.setTextColor(Color.DKGRAY);
        cancel.setGravity(Gravity.CENTER);
        cancel.setPadding(padding, padding, padding, padding);
        cancel.setBackgroundColor(0xFFEEEEEE);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancel rather than dismiss, so the cancel listener reports the cancel and the
                // dismiss listener still restores the orientation afterwards.
                dialog.cancel();
            }
        });

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(grid);
        root.addView(cancel);

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                // Reached from the cancel row or the back key; share only dismisses, so picking a
                // platform does not come here.
                impl.cancel();
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                // Set only when the context is an Activity, so the cast holds; null means no
                // orientation was requested and there is nothing to restore.
                if (orientationBefore != null) {
                    ((Activity) context).setRequestedOrientation(orientationBefore);
                }
            }
        });
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

    protected abstract PlatformPageAdapter newAdapter(ArrayList<Object> data);

    /** Closes the page and shares through the picked platform. */
    void share(Platform platform) {
        // Dismissed before sharing, so the sheet is gone and its orientation restored before the
        // platform acts; this fires the dismiss listener but not the cancel listener.
        dialog.dismiss();
        impl.share(platform);
    }

    protected void requestSensorLandscapeOrientation() {
        requestOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    }

    protected void requestSensorPortraitOrientation() {
        requestOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
    }

    private void requestOrientation(int orientation) {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            // The activity's current request is saved before it is replaced, so dismissing the
            // dialog can put it back.
            orientationBefore = activity.getRequestedOrientation();
            activity.setRequestedOrientation(orientation);
        }
    }
}
