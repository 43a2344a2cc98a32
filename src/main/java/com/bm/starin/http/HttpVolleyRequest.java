package com.bm.starin.http;

import android.app.Activity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.Volley;
import com.bm.starin.utils.DialogHelper;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.Map;

/**
 * Posts a form with Volley and hands the answer, parsed by Gson, to the listener on the main
 * thread. The answer class is T (BaseData); when an item class is given, it is the element type
 * of T's data.list. A transport or parse failure goes to the error listener.
 */
public class HttpVolleyRequest<T> {

    private static RequestQueue requestQueue;

    private final Activity activity;
    private final boolean showDialog;

    public HttpVolleyRequest(Activity activity, boolean showDialog) {
        this.activity = activity;
        this.showDialog = showDialog;
    }

    public void HttpVolleyRequestPost(String url, final Map<String, String> params, Class<T> clazz, Class<?> itemClass,
                                      final Response.Listener<T> listener, final Response.ErrorListener errorListener) {
        final Type type = itemClass == null ? clazz : TypeToken.getParameterized(clazz, itemClass).getType();
        final DialogHelper dialogHelper = showDialog ? new DialogHelper(activity) : null;
        if (dialogHelper != null) {
            dialogHelper.startProgressDialog();
        }
        Request<T> request = new Request<T>(Request.Method.POST, url, error -> {
            if (dialogHelper != null) {
                dialogHelper.stopProgressDialog();
            }
            errorListener.onErrorResponse(error);
        }) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }

            @Override
            protected Response<T> parseNetworkResponse(NetworkResponse response) {
                try {
                    String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
                    T answer = new Gson().fromJson(json, type);
                    return answer == null ? Response.error(new ParseError(response))
                            : Response.success(answer, HttpHeaderParser.parseCacheHeaders(response));
                } catch (UnsupportedEncodingException | JsonParseException e) {
                    return Response.error(new ParseError(e));
                }
            }

            @Override
            protected void deliverResponse(T answer) {
                if (dialogHelper != null) {
                    dialogHelper.stopProgressDialog();
                }
                listener.onResponse(answer);
            }
        };
        request.setShouldCache(false);
        // A POST may change the server's state (a like is a toggle): a timed-out one is not sent again.
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1f));
        queue().add(request);
    }

    private RequestQueue queue() {
        synchronized (HttpVolleyRequest.class) {
            if (requestQueue == null) {
                requestQueue = Volley.newRequestQueue(activity.getApplicationContext());
            }
            return requestQueue;
        }
    }
}
