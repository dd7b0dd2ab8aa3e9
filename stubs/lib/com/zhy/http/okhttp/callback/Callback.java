/*
 * Stand-in for the okhttputils library's Callback, written for this app's calls: onError,
 * onResponse and onAfter run on the main thread; parseNetworkResponse runs on okhttp's thread.
 */
package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Response;

public abstract class Callback<T> {

    /**
     * Turns a successful response into the result. Called on the network thread.
     */
    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(T response, int id);

    /**
     * Called after onResponse or onError, on the main thread.
     */
    public void onAfter(int id) {
    }
}
