package com.naver.glink.android.sdk.login.neoid;

import android.content.Context;

public class NeoIdHelper {

    /**
     * @return the provider code of the current sign-in, or null when signed out
     */
    public static String getSnsCode(Context context) {
        // This is written together with the access token on each successful sign-in and cleared by
        // logout.
        return NeoIdSdkManager.preferences(context).getString(NeoIdSdkManager.KEY_SNS_CODE, null);
    }
}
