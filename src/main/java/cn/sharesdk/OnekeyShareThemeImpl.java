package cn.sharesdk;

import android.content.Context;
import android.content.res.Configuration;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.themes.classic.PlatformPage;
import cn.sharesdk.themes.classic.land.PlatformPageLand;
import cn.sharesdk.themes.classic.port.PlatformPagePort;

import java.util.HashMap;

/**
 * The classic theme of one-key share: shows the platform page that fits the screen and carries
 * out what the user does on it.
 */
public class OnekeyShareThemeImpl {
    private final HashMap<String, Object> params;
    private final PlatformActionListener callback;

    OnekeyShareThemeImpl(HashMap<String, Object> params, PlatformActionListener callback) {
        this.params = params;
        this.callback = callback;
    }

    void show(Context context) {
        boolean landscape = context.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE;
        PlatformPage page = landscape ? new PlatformPageLand(this) : new PlatformPagePort(this);
        page.show(context);
    }

    /** Hands the picked platform the share params; it reports the outcome to the callback. */
    public void share(Platform platform) {
        platform.setPlatformActionListener(callback);
        platform.share(new Platform.ShareParams(params));
    }

    /** The page was closed without picking a platform. */
    public void cancel() {
        if (callback != null) {
            callback.onCancel(null, Platform.ACTION_SHARE);
        }
    }
}
