/*
 * Stand-in for the okhttputils library's LoggerInterceptor, written for this app's calls: logs each
 * request and response under the given tag. The response body is only peeked, never consumed.
 */
package com.zhy.http.okhttp.log;

import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class LoggerInterceptor implements Interceptor {
    private static final long MAX_LOGGED_BODY = 1024L * 1024L;

    private final String tag;
    private final boolean showResponse;

    public LoggerInterceptor(String tag, boolean showResponse) {
        this.tag = TextUtils.isEmpty(tag) ? "OkHttpUtils" : tag;
        this.showResponse = showResponse;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        logRequest(request);
        Response response = chain.proceed(request);
        logResponse(response);
        return response;
    }

    private void logRequest(Request request) {
        StringBuilder sb = new StringBuilder();
        sb.append(request.method()).append(' ').append(request.url());
        if (request.headers().size() > 0) {
            sb.append("\nheaders: ").append(request.headers().toString().trim());
        }
        if (request.body() instanceof FormBody) {
            FormBody body = (FormBody) request.body();
            sb.append("\nform:");
            for (int i = 0; i < body.size(); i++) {
                sb.append(' ').append(body.name(i)).append('=').append(body.value(i));
            }
        }
        Log.d(tag, sb.toString());
    }

    private void logResponse(Response response) {
        StringBuilder sb = new StringBuilder();
        sb.append(response.code()).append(' ').append(response.message()).append(" <- ").append(response.request().url());
        ResponseBody body = response.body();
        if (showResponse && body != null) {
            MediaType mediaType = body.contentType();
            if ("gzip".equalsIgnoreCase(response.header("Content-Encoding"))) {
                sb.append("\nbody: (gzip)");
            } else if (mediaType == null || "text".equals(mediaType.type()) || mediaType.subtype().contains("json")
                    || mediaType.subtype().contains("xml") || mediaType.subtype().contains("html")) {
                try {
                    // Unlike okhttputils, which logs a body only when it has a content type, reads
                    // all of it and returns a rebuilt response, this also logs a body with no
                    // content type, reads at most 1 MiB of it through peekBody, and returns the
                    // original response.
                    sb.append("\nbody: ").append(response.peekBody(MAX_LOGGED_BODY).string());
                } catch (IOException e) {
                    sb.append("\nbody: (").append(e).append(')');
                }
            } else {
                sb.append("\nbody: (").append(mediaType).append(')');
            }
        }
        Log.d(tag, sb.toString());
    }
}
