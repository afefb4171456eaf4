package com.naver.glink.android.sdk.api.listener;

import com.android.volley.VolleyError;
import com.naver.glink.android.sdk.api.Response;

/**
 * Receives the outcome of a request on the main thread: onSuccess or onFailure, then onFinally.
 * A failure carries the VolleyError when the call itself failed, or the response when the server
 * refused it.
 */
public class RequestListener<T extends Response> {
    /**
     * The defaults are empty, so a listener overrides only the callbacks it uses.
     */
    public void onSuccess(T response) {
    }

    public void onFailure(T response, VolleyError error) {
    }

    /**
     * Always called last, with a null response when the call itself failed.
     */
    public void onFinally(T response, VolleyError error) {
    }
}
