/*
 * Stand-in for the okhttputils library's StringCallback, written for this app's calls: the body
 * is read as a String; onError, onResponse and onAfter run on the main thread.
 */
package com.zhy.http.okhttp.callback;

import okhttp3.Call;

public abstract class StringCallback {

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(String response, int id);

    /**
     * Called after onResponse or onError, on the main thread.
     */
    public void onAfter(int id) {
    }
}
