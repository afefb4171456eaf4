package com.naver.glink.android.sdk;

import android.content.Context;

import com.naver.glink.android.sdk.api.request.RequestHelper;
import com.naver.glink.android.sdk.model.LanguageCode;

/**
 * Entry of the SDK's state: the host's configuration and the application context.
 */
public class GlinkSdk {
    private static Context context;
    private static SdkConfigure config;

    public static void init(Context context, SdkConfigure config) {
        GlinkSdk.context = context.getApplicationContext();
        GlinkSdk.config = config;
    }

    public static SdkConfigure getConfig() {
        return config;
    }

    public static Context getContext() {
        return context;
    }

    public static String getString(int resId, Object... formatArgs) {
        return context.getString(resId, formatArgs);
    }

    /**
     * Makes the configured language the one of the current locale, so later loads ask for the
     * channel that was shown last.
     */
    public static void syncChannel() {
        config.setLanguageCode(LanguageCode.fromCode(RequestHelper.getLangCode()));
    }
}
