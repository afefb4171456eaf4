/*
 * Builds the global cafe's requests. Each method fills a parameter map and goes through get or
 * request to Builders.cafeBuilder, with globalApiUrl as the base and a 10-second timeout, so every
 * call carries the bearer token when a member is signed in. Most start from defaultParameters,
 * which adds groupId from the configuration and the channelId that CacheRequests reports.
 * cafeRequest instead sends groupId plus an optional lang. GlinkSdk.init must have run first,
 * because every builder reads the configuration.
 */
package com.naver.glink.android.sdk.api.request;

import com.android.volley.Request.Method;
import com.naver.glink.android.sdk.GlinkSdk;
import com.naver.glink.android.sdk.api.CacheRequests;
import com.naver.glink.android.sdk.api.GResponses;
import com.naver.glink.android.sdk.api.Response;
import com.naver.glink.android.sdk.api.Responses;
import com.naver.glink.android.sdk.model.LanguageCode;

import java.util.HashMap;
import java.util.Map;

/**
 * The global cafe's API: a group of channels, one a language.
 */
public class GRequests {

    /**
     * @param langCode the channel's language; null asks for the channel list with the server's
     *                 default channel
     */
    public static Request<Responses.CafeResponse> cafeRequest(LanguageCode langCode) {
        // Only groupId, without the channelId that the other requests add.
        Map<String, String> params = new HashMap<>();
        params.put("groupId", String.valueOf(GlinkSdk.getConfig().serviceInfo.groupId));
        // NONE counts as no language: ENGLISH adds lang with its code, while NONE or null send
        // groupId alone.
        if (langCode != null && langCode != LanguageCode.NONE) {
            params.put("lang", langCode.getCode());
        }
        return get("/cafe", params, Responses.CafeResponse.class);
    }

    public static Request<GResponses.ConnectionsResponse> connectionsRequest() {
        return get("/connections", defaultParameters(), GResponses.ConnectionsResponse.class);
    }

    public static Request<Responses.MemberResponse> memberRequest() {
        return get("/member", defaultParameters(), Responses.MemberResponse.class);
    }

    public static Request<Responses.MemberResponse> otherMemberRequest(String memberId) {
        Map<String, String> params = defaultParameters();
        params.put("memberId", memberId);
        return get("/member", params, Responses.MemberResponse.class);
    }

    public static Request<Responses.PlayUrlResponse> playUrlRequest(String videoId) {
        Map<String, String> params = defaultParameters();
        params.put("videoId", videoId);
        return get("/video/playUrl", params, Responses.PlayUrlResponse.class);
    }

    /**
     * Joins the cafe under the nickname, or agrees to its terms when the member has not yet.
     */
    public static Request<Responses.JoinResponse> joinRequest(String nickname) {
        Map<String, String> params = defaultParameters();
        params.put("nickname", nickname);
        // A POST, so Request sends these parameters as a form body rather than in the query.
        return request(Method.POST, "/join", params, Responses.JoinResponse.class);
    }

    public static Request<Responses.MemberResponse> nicknameRequest(String nickname) {
        Map<String, String> params = defaultParameters();
        params.put("nickname", nickname);
        return request(Method.POST, "/nickname", params, Responses.MemberResponse.class);
    }

    /**
     * @param memberId null for all the cafe's articles, else that member's of the type: W written,
     *                 C commented, L liked
     */
    public static Request<GResponses.ArticlesResponse> articlesRequest(String memberId, String type) {
        Map<String, String> params = defaultParameters();
        // type is sent only together with memberId; when memberId is null the type argument is
        // ignored.
        if (memberId != null) {
            params.put("memberId", memberId);
            params.put("type", type);
        }
        return get("/articles", params, GResponses.ArticlesResponse.class);
    }

    public static Request<GResponses.ArticleResponse> articleRequest(int articleId) {
        Map<String, String> params = defaultParameters();
        params.put("articleId", String.valueOf(articleId));
        return get("/article", params, GResponses.ArticleResponse.class);
    }

    private static <T extends Response> Request<T> get(String path, Map<String, String> params,
                                                      Class<T> responseClass) {
        return request(Method.GET, path, params, responseClass);
    }

    private static <T extends Response> Request<T> request(int method, String path,
                                                          Map<String, String> params,
                                                          Class<T> responseClass) {
        Builders.Builder builder = Builders.cafeBuilder(method,
                GlinkSdk.getConfig().serverUrls.globalApiUrl, path, params, null, responseClass);
        // 10000 ms for the single attempt, since Request allows no retries.
        return new Request<>(builder, 10000);
    }

    /**
     * A new map on each call, so one request's extra parameters never reach another.
     */
    private static Map<String, String> defaultParameters() {
        Map<String, String> params = new HashMap<>();
        params.put("groupId", String.valueOf(GlinkSdk.getConfig().serviceInfo.groupId));
        // Read when the request is built, so a request built before the channel changes keeps the
        // old id.
        params.put("channelId", String.valueOf(CacheRequests.getChannelId()));
        return params;
    }
}
