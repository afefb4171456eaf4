package com.naver.glink.android.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.naver.glink.android.sdk.api.request.RequestHelper;
import com.naver.glink.android.sdk.model.LanguageCode;
import com.naver.glink.android.sdk.util.DisplayUtils;

/**
 * Entry of the SDK's state: the host's configuration and the application context.
 */
public class GlinkSdk {
    /**
     * Only the application context is held, so this static field keeps no activity alive.
     */
    private static Context context;
    private static SdkConfigure config;
    private static final Scaler scaler = new Scaler();
    private static ViewGroup fullscreenParent;
    private static ViewGroup.LayoutParams fullscreenParams;

    /**
     * Must run before any other member, since context and config are null until then. A second
     * call replaces both.
     */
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
        // Overwrites the language given to init, and isNaverCafe follows the new value at once.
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

    public static boolean isLandscape() {
        return context.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static ScreenSizes getScreenSizes() {
        return new ScreenSizes(context.getResources().getDisplayMetrics());
    }

    /**
     * Moves the view over the whole activity in landscape, or back where it was.
     */
    public static void setFullscreen(boolean fullscreen, View view, Activity activity) {
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        // A saved parent means the view is already fullscreen, so repeating a call with the same
        // flag does nothing.
        if (fullscreen && fullscreenParent == null) {
            // Parent and params are saved before removal so the view goes back to the same place.
            fullscreenParent = (ViewGroup) view.getParent();
            fullscreenParams = view.getLayoutParams();
            fullscreenParent.removeView(view);
            content.addView(view, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else if (!fullscreen && fullscreenParent != null) {
            content.removeView(view);
            fullscreenParent.addView(view, fullscreenParams);
            // Cleared so the next fullscreen call moves the view again.
            fullscreenParent = null;
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
    }

    /**
     * Sizes in pixels: the screen's long side, a fifth of its short side, and a 16:9 video as wide
     * as the screen is now.
     */
    public static class ScreenSizes {
        public final int landscapeWidth;
        public final int columnWidth;
        public final int videoWidth;
        public final int videoHeight;

        ScreenSizes(DisplayMetrics metrics) {
            landscapeWidth = Math.max(metrics.widthPixels, metrics.heightPixels);
            // On a 1080 x 1920 screen, landscapeWidth is 1920 and columnWidth is 216.
            columnWidth = Math.min(metrics.widthPixels, metrics.heightPixels) / 5;
            videoWidth = metrics.widthPixels;
            // Multiplying before dividing means integer division drops only the fraction: 1080
            // wide gives 607 high.
            videoHeight = videoWidth * 9 / 16;
        }
    }

    /**
     * Sizes views in dp, so they keep their size on every screen density.
     */
    public static class Scaler {
        public void setSize(View view, int widthDp, int heightDp) {
            // The view must already have layout params from a parent or inflation. Otherwise
            // getLayoutParams returns null and this throws.
            ViewGroup.LayoutParams params = view.getLayoutParams();
            params.width = DisplayUtils.dpToPx(widthDp);
            params.height = DisplayUtils.dpToPx(heightDp);
            view.setLayoutParams(params);
        }
    }
}
