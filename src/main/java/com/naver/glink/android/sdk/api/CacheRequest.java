package com.naver.glink.android.sdk.api;

import android.app.Activity;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.naver.glink.android.sdk.api.listener.RequestListener;
import com.naver.glink.android.sdk.api.request.Request;

/**
 * Keeps the last response of one request with a tag; a call with the same tag is answered from it.
 */
public abstract class CacheRequest<T extends Response> {
    /**
     * There is one response per instance, and a fetch under a new tag replaces it.
     */
    private T cachedResponse;

    public abstract Request<T> createRequest();

    public void execute(Activity activity, final String tag, final RequestListener<T> listener) {
        // TextUtils.equals counts two nulls as equal, so a null tag is answered from an untagged
        // response.
        if (cachedResponse != null && TextUtils.equals(tag, cachedResponse.getTag())) {
            // A cached answer arrives within this call, before execute returns, while a fetched
            // one arrives later.
            listener.onSuccess(cachedResponse);
            listener.onFinally(cachedResponse, null);
            return;
        }
        createRequest().execute(activity, new RequestListener<T>() {
            @Override
            public void onSuccess(T response) {
                // Cached first, so the listener already finds it in the cache.
                response.setTag(tag);
                cachedResponse = response;
                listener.onSuccess(response);
            }

            @Override
            public void onFailure(T response, VolleyError error) {
                // A failure keeps the earlier cached response.
                listener.onFailure(response, error);
            }

            @Override
            public void onFinally(T response, VolleyError error) {
                listener.onFinally(response, error);
            }
        });
    }

    public T getCachedResponse() {
        return cachedResponse;
    }

    public void setCachedResponse(T response) {
        cachedResponse = response;
    }
}
