/*
 * Wraps one Builder as a Volley request and sends it on a single queue shared by all instances.
 * execute creates the queue on first use and adds an inner VolleyRequest. Volley then asks it for
 * headers and body, parses the answer with parseNetworkResponse, and passes the result to
 * deliverResponse. A network, timeout or parse failure calls onFailure(null, error); an answer
 * with an error object calls onFailure(response, null); anything else calls onSuccess. Both the
 * error and the delivery path then call onFinally.
 */
package com.naver.glink.android.sdk.api.request;

import android.app.Activity;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.naver.glink.android.sdk.GlinkSdk;
import com.naver.glink.android.sdk.api.Response;
import com.naver.glink.android.sdk.api.listener.RequestListener;
import com.naver.glink.android.sdk.login.neoid.NeoIdSdkManager;
import com.navercorp.volleyextensions.volleyer.multipart.AbstractPart;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * One call to a server, sent through the SDK's Volley queue: GET parameters go in the query, POST
 * parameters in a form body, parts in a multipart body. The JSON answer is read with Gson into
 * the builder's class and handed to the listener on the main thread.
 */
public class Request<T extends Response> {
    /**
     * Used for the form body, the multipart headers and decoding the answer.
     */
    private static final Charset UTF_8 = Charset.forName("UTF-8");
    /**
     * Must match both the Content-Type from getBodyContentType and the delimiters getBody writes.
     */
    private static final String BOUNDARY = "glink-part-boundary";
    /**
     * Static and created lazily from GlinkSdk's application context, so GlinkSdk.init must run
     * before the first execute.
     */
    private static RequestQueue requestQueue;

    private final Builders.Builder builder;
    private final int timeoutMs;

    public Request(Builders.Builder builder, int timeoutMs) {
        this.builder = builder;
        this.timeoutMs = timeoutMs;
    }

    public void execute(Activity activity, final RequestListener<T> listener) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(GlinkSdk.getContext());
        }
        VolleyRequest volleyRequest = new VolleyRequest(listener);
        // Zero retries with a backoff of 1: one attempt bounded by the builder's timeout, for
        // example 10000 ms for GRequests.
        volleyRequest.setRetryPolicy(new DefaultRetryPolicy(timeoutMs, 0, 1f));
        // Volley's own response cache is off; reuse of answers happens only through CacheRequest
        // tags.
        volleyRequest.setShouldCache(false);
        requestQueue.add(volleyRequest);
    }

    /**
     * Only a GET with parameters changes the URL: B/cafe with {groupId=1} becomes
     * B/cafe?groupId=1, and a URL that already has "?" gets "&" instead.
     */
    private static String makeUrl(Builders.Builder builder) {
        if (builder.method != com.android.volley.Request.Method.GET || builder.params == null
                || builder.params.isEmpty()) {
            return builder.url;
        }
        return builder.url + (builder.url.contains("?") ? "&" : "?")
                + RequestHelper.makeQueryString(builder.params);
    }

    private class VolleyRequest extends com.android.volley.Request<T> {
        private final RequestListener<T> listener;

        VolleyRequest(final RequestListener<T> listener) {
            // The URL is fixed here from the outer builder. The error listener gets no response,
            // so both callbacks receive null for it.
            super(builder.method, makeUrl(builder), new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    listener.onFailure(null, error);
                    listener.onFinally(null, error);
                }
            });
            this.listener = listener;
        }

        @Override
        public Map<String, String> getHeaders() throws AuthFailureError {
            // Read each time Volley asks for headers, so the token in use at send time is the one
            // sent.
            String accessToken = NeoIdSdkManager.getAccessToken();
            // Builders with withAccessToken false, or no signed-in member, send no headers at all.
            if (!builder.withAccessToken || accessToken == null) {
                return Collections.emptyMap();
            }
            Map<String, String> headers = new HashMap<>();
            headers.put("Authorization", "Bearer " + accessToken);
            return headers;
        }

        @Override
        public String getBodyContentType() {
            // Without parts, Volley's default form content type; with parts, multipart with the
            // fixed boundary.
            return builder.parts == null ? super.getBodyContentType()
                    : "multipart/form-data; boundary=" + BOUNDARY;
        }

        @Override
        public byte[] getBody() throws AuthFailureError {
            if (builder.parts == null) {
                // Without parts, the parameters become a form-encoded body; for a GET, makeUrl has
                // already put the same parameters in the query.
                return builder.params == null ? null
                        : RequestHelper.makeQueryString(builder.params).getBytes(UTF_8);
            }
            try {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                for (AbstractPart part : builder.parts) {
                    String fileName = part.getFileName();
                    // Each part gets a delimiter line, a Content-Disposition with its name and a
                    // filename only when the part has one, its Content-Type and a blank line. Its
                    // raw content and a CRLF follow.
                    body.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\""
                            + part.getName() + "\""
                            + (fileName == null ? "" : "; filename=\"" + fileName + "\"")
                            + "\r\nContent-Type: " + part.getContentType() + "\r\n\r\n").getBytes(UTF_8));
                    part.writeContent(body);
                    body.write("\r\n".getBytes(UTF_8));
                }
                // The closing delimiter ends with "--" after the boundary.
                body.write(("--" + BOUNDARY + "--\r\n").getBytes(UTF_8));
                return body.toByteArray();
            } catch (IOException e) {
                // getBody may throw only AuthFailureError, so a part's read failure, such as
                // BytePart reading past the file's end, is wrapped in it and surfaces as a
                // VolleyError.
                throw new AuthFailureError("cannot read a part", e);
            }
        }

        @Override
        @SuppressWarnings("unchecked")
        protected com.android.volley.Response<T> parseNetworkResponse(NetworkResponse response) {
            try {
                // The whole body is decoded as UTF-8 and read into the builder's class; the
                // unchecked cast relies on that class matching T.
                T parsed = (T) new Gson().fromJson(new String(response.data, UTF_8), builder.responseClass);
                // Gson returns null for an empty body, which is turned into a ParseError instead
                // of a null response.
                if (parsed == null) {
                    return com.android.volley.Response.error(new ParseError(response));
                }
                return com.android.volley.Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
            } catch (RuntimeException e) {
                // Malformed JSON or a mismatched type makes Gson throw a RuntimeException, which
                // is reported as a ParseError with no response.
                return com.android.volley.Response.error(new ParseError(e));
            }
        }

        @Override
        protected void deliverResponse(T response) {
            // An answer that parsed but carries an error object counts as a failure. The listener
            // gets the response itself with a null VolleyError, so it can read the error code.
            if (response.getError() != null) {
                listener.onFailure(response, null);
            } else {
                listener.onSuccess(response);
            }
            // Runs after either branch with the same response, so callers can put cleanup here
            // once.
            listener.onFinally(response, null);
        }
    }
}
