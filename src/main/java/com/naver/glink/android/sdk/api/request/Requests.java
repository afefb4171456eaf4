/*
 * Builds GET requests for the local cafe's API against the cafe API base URL from the SDK config,
 * each with a 10000 timeout handed to Request. Every request starts from defaultParameters, which
 * holds the configured cafeId. The public methods add their own query values, and get wraps them
 * in a builder typed by the response class.
 */
package com.naver.glink.android.sdk.api.request;

import com.android.volley.Request.Method;
import com.naver.glink.android.sdk.GlinkSdk;
import com.naver.glink.android.sdk.api.Response;
import com.naver.glink.android.sdk.api.Responses;

import java.util.HashMap;
import java.util.Map;

/**
 * The local cafe's API, used while the cafe language is local.
 */
public class Requests {

    public static Request<Responses.CafeResponse> cafeRequest() {
        return get("/cafe", defaultParameters(), Responses.CafeResponse.class);
    }

    public static Request<Responses.MemberResponse> memberRequest(String type) {
        Map<String, String> params = defaultParameters();
        params.put("type", type);
        return get("/member", params, Responses.MemberResponse.class);
    }

    public static Request<Responses.MemberResponse> otherMemberRequest(String type, String memberId) {
        Map<String, String> params = defaultParameters();
        params.put("type", type);
        params.put("memberId", memberId);
        return get("/member", params, Responses.MemberResponse.class);
    }

    private static <T extends Response> Request<T> get(String path, Map<String, String> params,
                                                      Class<T> responseClass) {
        // No body is passed. The path and params go with the base URL read from the SDK config at
        // call time.
        Builders.Builder builder = Builders.cafeBuilder(Method.GET,
                GlinkSdk.getConfig().serverUrls.cafeApiUrl, path, params, null, responseClass);
        return new Request<>(builder, 10000);
    }

    private static Map<String, String> defaultParameters() {
        // A new map on each call, so each public method can add its own keys without touching
        // another request's parameters.
        Map<String, String> params = new HashMap<>();
        params.put("cafeId", String.valueOf(GlinkSdk.getConfig().serviceInfo.cafeId));
        return params;
    }
}
