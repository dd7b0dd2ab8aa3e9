/*
 * Stand-in for the okhttputils library's OkHttpRequestBuilder, written for this app's calls:
 * headers(Map), url(String), addParams(String, String) and build(). Self-typed so a chain keeps
 * the concrete builder type.
 */
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class OkHttpRequestBuilder<T extends OkHttpRequestBuilder> {
    protected String url;
    protected Map<String, String> headers;
    protected final Map<String, String> params = new LinkedHashMap<>();

    public T url(String url) {
        this.url = url;
        return (T) this;
    }

    public T headers(Map<String, String> headers) {
        this.headers = headers;
        return (T) this;
    }

    /**
     * Params keep the order they were added in; adding a key again replaces its value.
     */
    public T addParams(String key, String val) {
        params.put(key, val);
        return (T) this;
    }

    public abstract RequestCall build();
}
