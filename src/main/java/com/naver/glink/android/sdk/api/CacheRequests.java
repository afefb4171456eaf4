/*
 * Keeps shared cached responses for the cafe data, the channel-list cafe data and the connections
 * data, and loads the cafe data on demand. The three CacheRequest instances are static, so every
 * caller shares the same cached results until clearAllCaches resets them. Loading the cafe data
 * goes through CafeCacheRequest, which stores the requested language, sends the request and then
 * adjusts the locale, warns about missing menu settings and optionally syncs the channel before
 * calling the caller's listener. Other request classes read the channel id from here when they
 * build their parameters.
 */
package com.naver.glink.android.sdk.api;

import android.app.Activity;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.naver.glink.android.sdk.GlinkSdk;
import com.naver.glink.android.sdk.R;
import com.naver.glink.android.sdk.api.listener.RequestListener;
import com.naver.glink.android.sdk.api.request.GRequests;
import com.naver.glink.android.sdk.api.request.Request;
import com.naver.glink.android.sdk.api.request.Requests;
import com.naver.glink.android.sdk.model.LanguageCode;
import com.naver.glink.android.sdk.util.LocaleUtils;

public class CacheRequests {
	public static final CafeCacheRequest cafeRequest = new CafeCacheRequest();

	/**
	 * Built without a language code; CafeCacheRequest also fills this cache with its own result
	 * when a non-local language is loaded.
	 */
	public static final CacheRequest<Responses.CafeResponse> forChannelsRequest = 
		new CacheRequest<Responses.CafeResponse>() {
			@Override
			public Request<Responses.CafeResponse> createRequest() {
                return GRequests.cafeRequest(null);
			}
		};

	public static final CacheRequest<GResponses.ConnectionsResponse> connectionsRequest =
		new CacheRequest<GResponses.ConnectionsResponse>() {
			@Override
			public Request<GResponses.ConnectionsResponse> createRequest() {
		        return GRequests.connectionsRequest();
			}
		};


	/**
	 * Uses the language code from the SDK config.
	 */
	public static void loadCafeResponse(final Activity context,
										final RequestListener<Responses.CafeResponse> listener) {
		loadCafeResponse(context, GlinkSdk.getConfig().getLanguageCode(), listener);
	}

	public static void loadCafeResponse(final Activity context, final LanguageCode cafeLangCode,
			final RequestListener<Responses.CafeResponse> listener) {
		cafeRequest.execute(context, cafeLangCode, listener);
	}

	public static Responses.CafeResponse getCafeResponse() {
		return cafeRequest.getCachedResponse();
	}

	/**
	 * Returns -1 until a cafe response has been cached, and again after clearAllCaches.
	 */
	public static int getChannelId() {
		return getCafeResponse() != null ? getCafeResponse().channelId : -1;
	}

	/**
	 * After this, getChannelId returns -1 until the cafe data is loaded again.
	 */
	public static void clearAllCaches() {
		cafeRequest.setCachedResponse(null);
		forChannelsRequest.setCachedResponse(null);
		connectionsRequest.setCachedResponse(null);
	}

	/**
	 * createRequest reads cafeLangCode, so execute must store the code before it calls the base
	 * execute.
	 */
	private static class CafeCacheRequest extends CacheRequest<Responses.CafeResponse> {
		private LanguageCode cafeLangCode;

		public void execute(final Activity context, final LanguageCode cafeLangCode,
							final RequestListener<Responses.CafeResponse> listener) {
			this.cafeLangCode = cafeLangCode;

			// The language name is passed as the second argument, the same kind of value later
			// given to setTag.
			execute(context, cafeLangCode.name(), new RequestListener<Responses.CafeResponse>() {
				@Override
				public void onSuccess(Responses.CafeResponse result) {
					// A menu id of -1 means the setting is missing, so a long toast warns about it
					// without stopping the load.
					if (result.noticeMenuId == -1) {
						Toast.makeText(context, GlinkSdk.getString(R.string.not_configured_notice_menu_id), Toast.LENGTH_LONG).show();
					}
					if (result.eventMenuId == -1) {
						Toast.makeText(context, GlinkSdk.getString(R.string.not_configured_event_menu_id), Toast.LENGTH_LONG).show();
					}

                    // A local code sets the locale directly from the code; otherwise the locale
                    // follows the channel in the result.
                    if (cafeLangCode.isLocal()) {
						LocaleUtils.setLocale(context, cafeLangCode.getCode());
					} else {
						// Changes current locale to cafe language if needed
						Responses.Channel channel = result.getChannel();
						if (channel != null) {
							LocaleUtils.setLocale(context, channel.langCode);	// Changes current locale to cafe language

							// Updates LangCode of tag to the channel's default language if set LanguageCode.NONE.
							if (cafeLangCode == LanguageCode.NONE) {
								final String langCode = channel.getLangCode().name();
			                    getCachedResponse().setTag(langCode);
							}
						}
	                	CacheRequests.forChannelsRequest.setCachedResponse(result);
	                }

                    // Runs before the caller's listener, so the listener sees the channel already
                    // synced when the config asks for it.
                    if (GlinkSdk.getConfig().shouldSyncChannel())
						GlinkSdk.syncChannel();

					if (listener != null) {
						listener.onSuccess(result);
					}
				}
				@Override
				public void onFailure(Responses.CafeResponse result, VolleyError e) {
					if (listener != null) {
						listener.onFailure(result, e);
					}
				}
				@Override
				public void onFinally(Responses.CafeResponse result, VolleyError e) {
					if (listener != null) {
						listener.onFinally(result, e);
					}
				}
			});
		}

		@Override
		public Request<Responses.CafeResponse> createRequest() {
			final Request<Responses.CafeResponse> request;
			// Local codes use the Requests variant with no language; all other codes, NONE
			// included, are passed to GRequests.
			if (cafeLangCode.isLocal()) {
				request = Requests.cafeRequest();
			} else {
				request = GRequests.cafeRequest(cafeLangCode);
			}
            return request;
		}
	}
}
