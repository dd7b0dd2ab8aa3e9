/*
 * Stand-in for the okhttputils library's StringCallback, written for this app's calls: the body
 * is read as a String.
 */
package com.zhy.http.okhttp.callback;

import okhttp3.Response;

public abstract class StringCallback extends Callback<String> {

    @Override
    public String parseNetworkResponse(Response response, int id) throws Exception {
        return response.body().string();
    }
}
