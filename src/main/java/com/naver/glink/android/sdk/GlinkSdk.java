package com.naver.glink.android.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.naver.glink.android.sdk.api.request.RequestHelper;
import com.naver.glink.android.sdk.model.LanguageCode;
import com.naver.glink.android.sdk.util.DisplayUtils;

/**
 * Entry of the SDK's state: the host's configuration and the application context.
 */
public class GlinkSdk {
    private static Context context;
    private static SdkConfigure config;
    private static final Scaler scaler = new Scaler();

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

    /**
     * True while the cafe language is local: the local cafe's API serves the screens.
     */
    public static boolean isNaverCafe() {
        return config.getLanguageCode().isLocal();
    }

    public static boolean isGlobalCafe() {
        return !isNaverCafe();
    }

    public static void showCopyright(Activity activity) {
        new AlertDialog.Builder(activity)
                .setMessage(R.string.copyright)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    public static Scaler getScaler() {
        return scaler;
    }

    /**
     * Sizes views in dp, so they keep their size on every screen density.
     */
    public static class Scaler {
        public void setSize(View view, int widthDp, int heightDp) {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            params.width = DisplayUtils.dpToPx(widthDp);
            params.height = DisplayUtils.dpToPx(heightDp);
            view.setLayoutParams(params);
        }
    }
}
