// Stand-in for okhttputils' OkHttpUtils (com.zhy:okhttputils, not served): form POSTs over the real OkHttp 2.
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.squareup.okhttp.OkHttpClient;

public class OkHttpUtils {
    private static OkHttpUtils instance;

    private final OkHttpClient client = new OkHttpClient();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized OkHttpUtils getInstance() {
        if (instance == null) {
            instance = new OkHttpUtils();
        }
        return instance;
    }

    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }

    /** Cancels the queued and running calls carrying tag; their callbacks get onError. */
    public void cancelTag(Object tag) {
        client.cancel(tag);
    }

    OkHttpClient getClient() {
        return client;
    }

    void runOnMain(Runnable runnable) {
        mainHandler.post(runnable);
    }
}
