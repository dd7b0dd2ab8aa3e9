/*
 * Stand-in for the okhttputils library's PostFormBuilder, written for this app's calls: the params
 * are sent as a form body.
 */
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

public class PostFormBuilder extends OkHttpRequestBuilder<PostFormBuilder> {

    @Override
    public RequestCall build() {
        return new RequestCall(RequestCall.METHOD_POST, url, headers, params);
    }
}
