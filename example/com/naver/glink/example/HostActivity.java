/*
 * Builds the SDK's configuration from a server base URL carried in the launching intent, then
 * initializes the SDK and shows its main screen over this activity.
 */
package com.naver.glink.example;

import android.app.Activity;
import android.os.Bundle;

import com.naver.glink.android.sdk.Glink;
import com.naver.glink.android.sdk.GlinkSdk;
import com.naver.glink.android.sdk.SdkConfigure;
import com.naver.glink.android.sdk.model.LanguageCode;

/**
 * A host app's activity: points the SDK at the server stand-in and starts it.
 */
public class HostActivity extends Activity {
    /** The server stand-in's address, as http://127.0.0.1:8080. */
    public static final String EXTRA_SERVER = "server";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every URL below is this base plus a fixed path, so for a base B the cafe API is B/cafe
        // and the chat page is B/chat.
        String server = getIntent().getStringExtra(EXTRA_SERVER);
        SdkConfigure.ServerUrls urls = new SdkConfigure.ServerUrls();
        urls.cafeApiUrl = server + "/cafe";
        urls.globalApiUrl = server + "/global";
        // plugHost gets the bare base, not a path, because the comment and like requests append
        // their own path to it.
        urls.plugHost = server;
        urls.videoLogUrl = server + "/log";
        urls.chatUrl = server + "/chat";
        SdkConfigure.ServiceInfo cafe = new SdkConfigure.ServiceInfo();
        cafe.groupId = 1;
        cafe.cafeId = 100;
        cafe.consumerKey = "example";
        // Must run before Glink.start, whose screens read the configuration and context stored
        // here; English and channel syncing are fixed for this host.
        GlinkSdk.init(this, new SdkConfigure(SdkConfigure.BuildPhase.DEV, urls, cafe,
                LanguageCode.ENGLISH, true));
        Glink.start(this);
    }
}
