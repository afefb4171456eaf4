/*
 * Builds the requests that read, add and remove the like on an article, plus the shared parameters
 * they send. All three go out as GET requests to one contents path made from the group id, the
 * cached channel id and the article id. Adding and removing ask for the intended method through
 * the "_method" parameter and take the guest token and timestamp from an earlier count response,
 * so a count request has to come first. The user token is attached only when an access token is
 * available.
 */
package com.naver.glink.android.sdk.api.request;

import android.text.TextUtils;

import com.android.volley.Request.Method;
import com.naver.glink.android.sdk.GlinkSdk;
import com.naver.glink.android.sdk.api.CacheRequests;
import com.naver.glink.android.sdk.api.GResponses;
import com.naver.glink.android.sdk.api.Response;
import com.naver.glink.android.sdk.login.neoid.NeoIdHelper;
import com.naver.glink.android.sdk.login.neoid.NeoIdSdkManager;

import java.util.HashMap;
import java.util.Map;

public class LikeRequests {
	public static final String LIKE_REACTION_TYPE = "like";

	public static Request<GResponses.LikeCountResponse> likeCountRequest(final int articleId) {
        // Passes null, so no guest token or timestamp is sent; its response supplies them for the
        // later like or unlike call.
        return get(contentsPath(articleId), defaultParameters(null), GResponses.LikeCountResponse.class);
    }

	public static Request<GResponses.LikeResponse> likeRequest(final int articleId, final GResponses.LikeCountResponse lastResponse) {
        Map<String, String> parameters = defaultParameters(lastResponse);
        // Still sent as GET; "_method" tells the server to treat it as POST, and
        // suppress_response_codes is sent with it.
        parameters.put("suppress_response_codes", "true");
        parameters.put("_method", "POST");

        return get(contentsPath(articleId), parameters, GResponses.LikeResponse.class);
    }

	public static Request<GResponses.LikeResponse> deleteLikeRequest(final int articleId, final GResponses.LikeCountResponse lastResponse) {
        Map<String, String> parameters = defaultParameters(lastResponse);
        parameters.put("suppress_response_codes", "true");
        // Same GET form as likeRequest, with "_method" set to DELETE to remove the like.
        parameters.put("_method", "DELETE");

        return get(contentsPath(articleId), parameters, GResponses.LikeResponse.class);
    }


	private static String contentsId(int articleId) {
		int groupId = GlinkSdk.getConfig().serviceInfo.groupId;
		// For example group 5, channel 12 and article 300 give "5_12_300"; before the cafe data is
		// cached the channel part is -1.
		return groupId + "_" + CacheRequests.getChannelId() + "_" + articleId;
	}

	/**
	 * The channel id is sent as the category, so likes are grouped per channel.
	 */
	private static String categoryId() {
        return String.valueOf(CacheRequests.getChannelId());
    }

	static String contentsPath(int articleId) {
		return "/like_neoid/v1/services/glink/contents/" + contentsId(articleId);
	}


    private static <T extends Response> Request<T> get(String path,
                                                      Map<String, String> parameters,
                                                      Class<T> responseClass) {
        return request(Method.GET, path, parameters, responseClass);
    }

    private static <T extends Response> Request<T> request(int method, String path,
                                                          Map<String, String> parameters,
                                                          Class<T> responseClass) {
        String baseUrl = GlinkSdk.getConfig().serverUrls.plugHost + "/plug";

        Builders.Builder builder = Builders.likeBuilder(method, baseUrl, path, parameters, null, responseClass);
        final int timeout = 10000;
        return new Request(builder, timeout);
    }

    static Map<String, String> defaultParameters(GResponses.LikeCountResponse lastResponse) {
        Map<String, String> params = new HashMap<>();
        params.put("consumerKey", GlinkSdk.getConfig().serviceInfo.consumerKey);

		// Without an access token, neither token nor snsCode is sent and the request goes out
		// without a user token.
		final String accessToken = NeoIdSdkManager.getAccessToken();
		if (!TextUtils.isEmpty(accessToken)) {
			params.put("token", accessToken);
	        params.put("snsCode", NeoIdHelper.getSnsCode(GlinkSdk.getContext()));
		}

        params.put("reactionType", LIKE_REACTION_TYPE);

        params.put("categoryId", categoryId());

		// Fields from the earlier count response; lastResponse must not be null for like or
		// unlike.
		if (lastResponse != null) {
        	params.put("isPostTimeline", "false");
            params.put("guestToken", lastResponse.guestToken);
            params.put("timestamp", lastResponse.timestamp);
		}
        return params;
    }
}
