// Stand-in for okhttputils' RequestCall (com.zhy:okhttputils, not served): sends the form with OkHttp 2
// and hands the outcome to the callback on the main thread.
package com.zhy.http.okhttp;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class RequestCall {
    private final PostFormBuilder builder;
    private long connTimeOut, readTimeOut, writeTimeOut;

    RequestCall(PostFormBuilder builder) {
        this.builder = builder;
    }

    public RequestCall connTimeOut(long millis) {
        connTimeOut = millis;
        return this;
    }

    public RequestCall readTimeOut(long millis) {
        readTimeOut = millis;
        return this;
    }

    public RequestCall writeTimeOut(long millis) {
        writeTimeOut = millis;
        return this;
    }

    /**
     * Only onError or onResponse is called here; okhttputils also calls its callback's onBefore
     * before sending and onAfter when the call ends.
     */
    public <T> void execute(final Callback<T> callback) {
        final OkHttpUtils utils = OkHttpUtils.getInstance();
        FormEncodingBuilder form = new FormEncodingBuilder();
        for (Map.Entry<String, String> e : builder.params.entrySet()) {
            // A missing value (e.g. no logged-in member id) goes out empty.
            form.add(e.getKey(), e.getValue() == null ? "" : e.getValue());
        }
        Request.Builder rb = new Request.Builder().url(builder.url).post(form.build());
        if (builder.tag != null) {
            rb.tag(builder.tag);
        }
        final Request request = rb.build();
        OkHttpClient client = utils.getClient();
        if (connTimeOut > 0 || readTimeOut > 0 || writeTimeOut > 0) {
            // The copy shares the dispatcher, so cancelTag still reaches this call.
            client = client.clone();
            if (connTimeOut > 0) client.setConnectTimeout(connTimeOut, TimeUnit.MILLISECONDS);
            if (readTimeOut > 0) client.setReadTimeout(readTimeOut, TimeUnit.MILLISECONDS);
            if (writeTimeOut > 0) client.setWriteTimeout(writeTimeOut, TimeUnit.MILLISECONDS);
        }
        client.newCall(request).enqueue(new com.squareup.okhttp.Callback() {
            @Override
            public void onFailure(final Request req, final IOException e) {
                utils.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(req, e);
                    }
                });
            }

            @Override
            public void onResponse(Response response) {
                try {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code() + " " + response.message());
                    }
                    final T result = callback.parse(response);
                    utils.runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(result);
                        }
                    });
                } catch (IOException e) {
                    onFailure(request, e);
                } finally {
                    try {
                        response.body().close();
                    } catch (IOException ignored) {
                    }
                }
            }
        });
    }
}
