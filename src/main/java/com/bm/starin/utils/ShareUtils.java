package com.bm.starin.utils;

import android.content.Context;

import com.bm.starin.R;
import com.mob.MobSDK;

import cn.sharesdk.OnekeyShare;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import java.util.HashMap;

/**
 * Shares a text with its picture and link through the one-key share sheet and tells the listener
 * how the share ended. The listener is looked up when the share ends, so it may be set after
 * showShare.
 */
public class ShareUtils {
    private shareListener listener;

    public void setListener(shareListener listener) {
        this.listener = listener;
    }

    public void showShare(Context context, String text, String imageUrl, String url) {
        MobSDK.init(context);
        String appName = context.getString(R.string.app_name);
        OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();
        oks.setTitle(appName);
        oks.setTitleUrl(url);
        oks.setText(text);
        oks.setImageUrl(imageUrl);
        oks.setUrl(url);
        oks.setSite(appName);
        oks.setSiteUrl(url);
        oks.setCallback(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
                if (listener != null) {
                    listener.onComplete();
                }
            }

            @Override
            public void onError(Platform platform, int action, Throwable throwable) {
                if (listener != null) {
                    listener.onError();
                }
            }

            @Override
            public void onCancel(Platform platform, int action) {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
        oks.show(context);
    }

    public interface shareListener {
        void onComplete();

        void onError();

        void onCancel();
    }
}
