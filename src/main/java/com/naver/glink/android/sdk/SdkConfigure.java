package com.naver.glink.android.sdk;

import com.naver.glink.android.sdk.model.LanguageCode;

/**
 * What the host gives the SDK in GlinkSdk.init: the build phase, every server URL and the cafe to
 * show. No URL is fixed in the SDK.
 */
public class SdkConfigure {

    public enum BuildPhase {
        DEV, REAL
    }

    public static class ServerUrls {
        /** Base URL of the local cafe API (Requests). */
        public String cafeApiUrl;
        /** Base URL of the global cafe API (GRequests). */
        public String globalApiUrl;
        /** Host of the comment and like APIs; "/plug" is added by the requests. */
        public String plugHost;
        /** Base URL of the video play log; null sends no play log. */
        public String videoLogUrl;
        /** Page of a member's chat, opened with the member's id; null opens none. */
        public String chatUrl;
    }

    /**
     * groupId goes with every global cafe request.
     */
    public static class ServiceInfo {
        public int groupId;
        public int cafeId;
        public String consumerKey;
    }

    public final BuildPhase buildPhase;
    public final ServerUrls serverUrls;
    public final ServiceInfo serviceInfo;
    /**
     * Not final, because syncChannel replaces it and isNaverCafe reads it on each call.
     */
    private LanguageCode languageCode;
    private final boolean syncChannel;

    /**
     * The host's ServerUrls and ServiceInfo are kept, not copied, so later edits to their fields
     * reach every request.
     */
    public SdkConfigure(BuildPhase buildPhase, ServerUrls serverUrls, ServiceInfo serviceInfo,
                        LanguageCode languageCode, boolean syncChannel) {
        this.buildPhase = buildPhase;
        this.serverUrls = serverUrls;
        this.serviceInfo = serviceInfo;
        this.languageCode = languageCode;
        this.syncChannel = syncChannel;
    }

    public LanguageCode getLanguageCode() {
        return languageCode;
    }

    public void setLanguageCode(LanguageCode languageCode) {
        this.languageCode = languageCode;
    }

    /**
     * True when the cafe language should follow the channel the server chose last.
     */
    public boolean shouldSyncChannel() {
        return syncChannel;
    }
}
