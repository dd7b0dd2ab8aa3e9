/*
 * Stand-in for the okhttputils library's GetBuilder, written for this app's calls: the params go
 * into the URL query.
 */
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

public class GetBuilder extends OkHttpRequestBuilder<GetBuilder> {

    @Override
    public RequestCall build() {
        return new RequestCall(RequestCall.METHOD_GET, url, headers, params);
    }
}
