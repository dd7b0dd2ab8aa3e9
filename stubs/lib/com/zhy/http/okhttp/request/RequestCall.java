/*
 * Stand-in for the okhttputils library's RequestCall, written for this app's calls: execute(StringCallback)
 * and cancel(). Each execute builds a fresh okhttp Call, so a stored RequestCall can be run again.
 */
package com.zhy.http.okhttp.request;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

public class RequestCall {
    public static final String METHOD_GET = "GET";
    public static final String METHOD_POST = "POST";

    /**
     * The app never gives a request an id, so every callback receives 0.
     */
    private static final int ID = 0;

    private final String method;
    private final String url;
    private final Map<String, String> headers;
    private final Map<String, String> params;
    private volatile Call call;

    public RequestCall(String method, String url, Map<String, String> headers, Map<String, String> params) {
        this.method = method;
        this.url = url;
        this.headers = headers;
        this.params = params;
    }

    private Request buildRequest() {
        Request.Builder builder = new Request.Builder();
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    builder.header(entry.getKey(), entry.getValue());
                }
            }
        }
        HttpUrl httpUrl = url == null ? null : HttpUrl.parse(url);
        if (httpUrl == null) {
            // okhttputils throws at the caller for a bad url. It throws when build() gets a null
            // url and when the request is built from a malformed one. This stub throws only so
            // that execute can turn the exception into onError.
            throw new IllegalArgumentException("unexpected url: " + url);
        }
        if (METHOD_GET.equals(method)) {
            HttpUrl.Builder urlBuilder = httpUrl.newBuilder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
            }
            builder.url(urlBuilder.build()).get();
        } else {
            FormBody.Builder formBuilder = new FormBody.Builder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                formBuilder.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            }
            builder.url(httpUrl).post(formBuilder.build());
        }
        return builder.build();
    }

    /**
     * A null callback is not replaced here, so delivering the result throws on the main thread.
     * okhttputils swaps in a default callback that does nothing.
     */
    public void execute(final StringCallback callback) {
        final OkHttpUtils utils = OkHttpUtils.getInstance();
        final Request request;
        try {
            request = buildRequest();
        } catch (final IllegalArgumentException e) {
            // A bad url fails like a network error instead of throwing at the caller.
            deliver(utils, callback, null, e, null);
            return;
        }
        final Call newCall = utils.getOkHttpClient().newCall(request);
        call = newCall;
        newCall.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                deliver(utils, callback, c, e, null);
            }

            @Override
            public void onResponse(Call c, Response response) {
                try {
                    if (c.isCanceled()) {
                        deliver(utils, callback, c, new IOException("Canceled!"), null);
                        return;
                    }
                    if (!response.isSuccessful()) {
                        deliver(utils, callback, c, new IOException("request failed, response code is: " + response.code()), null);
                        return;
                    }
                    deliver(utils, callback, c, null, response.body().string());
                } catch (Exception e) {
                    deliver(utils, callback, c, e, null);
                } finally {
                    if (response.body() != null) {
                        response.body().close();
                    }
                }
            }
        });
    }

    /**
     * On the main thread: onError when e is set, else onResponse with the body, then onAfter.
     */
    private static void deliver(OkHttpUtils utils, final StringCallback callback, final Call c, final Exception e,
                                final String body) {
        utils.runOnMain(new Runnable() {
            @Override
            public void run() {
                if (e != null) {
                    callback.onError(c, e, ID);
                } else {
                    callback.onResponse(body, ID);
                }
                callback.onAfter(ID);
            }
        });
    }

    /**
     * Cancels the call started by the last execute; its callback gets onError.
     */
    public void cancel() {
        Call c = call;
        if (c != null) {
            c.cancel();
        }
    }
}
