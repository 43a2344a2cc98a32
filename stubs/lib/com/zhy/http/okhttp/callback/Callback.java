// Stand-in for okhttputils' Callback (com.zhy:okhttputils, not served): turns the response into T
// off the main thread; onError/onResponse then run on the main thread.
package com.zhy.http.okhttp.callback;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

public abstract class Callback<T> {
    public abstract T parse(Response response) throws IOException;

    public abstract void onError(Request request, Exception e);

    public abstract void onResponse(T response);
}
