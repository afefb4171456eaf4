package com.naver.glink.android.sdk;

import android.app.Activity;

/**
 * The host's start of the SDK.
 */
public class Glink {

    public interface OnLoggedInListener {
        void onLoggedIn(boolean loggedIn);
    }

    /**
     * Shows the cafe's main screen over the host activity; GlinkSdk.init must have run.
     */
    public static void start(Activity activity) {
        // Each call inflates and adds one more main view over the activity.
        MainScreenController.show(activity);
    }
}
