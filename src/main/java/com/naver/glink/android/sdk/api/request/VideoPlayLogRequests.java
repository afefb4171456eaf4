/*
 * Sends a video play log as a single POST to the configured video log server. The log fields,
 * including the service id chosen by build phase, are collected in a map, turned into one JSON
 * string with Gson, and sent as the only form field "p". When no video log URL is configured, no
 * request is built and null comes back, so callers must check for null before sending.
 */
package com.naver.glink.android.sdk.api.request;

import android.os.Build;

import com.android.volley.Request.Method;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.naver.glink.android.sdk.GlinkSdk;
import com.naver.glink.android.sdk.SdkConfigure;
import com.naver.glink.android.sdk.api.Response;

import java.util.HashMap;
import java.util.Map;

public class VideoPlayLogRequests {

	public static Request<VideoPlayLogRequests.PlayLogResponse> sendPlayLogRequest(final String vid) {
		Map<String, String> params = defaultParameters();

		params.put("pt", "plug_a");
		params.put("inout", "in");
		params.put("os", "android");
		params.put("stp", "0");
		params.put("vt", "");
		params.put("cc", "");
		params.put("pv", "2.0.0");
		params.put("d", Build.MODEL);
		params.put("osv", String.valueOf(Build.VERSION.RELEASE));
		params.put("vid", vid);

		Gson gson = new GsonBuilder().create();
		// Every log field travels inside this one JSON string instead of as separate form fields.
		String parm = gson.toJson(params);

		Map<String, String> postParams = new HashMap<>();
		postParams.put("p", parm);

        return post("/pc.nhn", postParams, PlayLogResponse.class);
    }



	private static <T extends Response> Request<T> get(String path,
													  Map<String, String> parameters,
													  Class<T> responseClass) {
		return request(Method.GET, path, parameters, responseClass);
	}

	private static <T extends Response> Request<T> post(String path,
													  Map<String, String> parameters,
													  Class<T> responseClass) {
		return request(Method.POST, path, parameters, responseClass);
	}

	private static <T extends Response> Request<T> request(int method, String path,
														  Map<String, String> parameters,
														  Class<T> responseClass) {

		// No request when no video log URL is configured
		String url = GlinkSdk.getConfig().serverUrls.videoLogUrl;
		// Callers get null here and must skip sending when no log URL is set.
		if(url != null) {
			Builders.Builder builder = Builders.videoPlayLogBuilder(method, url, path, parameters, null, responseClass);
			final int timeout = 10000;
			return new Request(builder, timeout);
		} else {
			return null;
		}
	}

	static Map<String, String> defaultParameters() {

		Map<String, String> params = new HashMap<>();

		params.put("sid", String.valueOf(getServiceId()));

		return params;
	}

	private static int getServiceId() {
		// The DEV build phase uses the development service id; every other phase uses the normal
		// one.
		return GlinkSdk.getConfig().buildPhase == SdkConfigure.BuildPhase.DEV
				? VideoUploadRequests.SERVICE_ID_DEV : VideoUploadRequests.SERVICE_ID;
	}

	/**
	 * Has no fields of its own; only the shared Response fields are read.
	 */
	public static class PlayLogResponse extends Response {

	}

}
