/*
 * Keeps the member's access token and provider code in a private SharedPreferences file, and a
 * stored token is what counts as signed in. login hands off to SignInService, saves the pair only
 * when a token comes back, and then passes the result on. logout empties the file.
 */
package com.naver.glink.android.sdk.login.neoid;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.naver.glink.android.sdk.GlinkSdk;

import standin.signin.SignInService;

/**
 * Keeps the access token and provider code of the member's sign-in.
 */
public class NeoIdSdkManager {
    private static final String PREFERENCES = "com.naver.glink.neoid";
    static final String KEY_ACCESS_TOKEN = "accessToken";
    static final String KEY_SNS_CODE = "snsCode";

    /**
     * @return null when signed out
     */
    public static String getAccessToken() {
        return preferences(GlinkSdk.getContext()).getString(KEY_ACCESS_TOKEN, null);
    }

    /**
     * Signs in, asking the user only when interactive; the callback gets null on failure.
     */
    public static void login(Activity activity, boolean interactive, final SignInService.Callback callback) {
        SignInService.signIn(activity, interactive, new SignInService.Callback() {
            @Override
            public void onResult(String accessToken, String providerCode) {
                // A failed sign-in leaves any earlier stored token in place.
                if (accessToken != null) {
                    // apply updates the in-memory preferences at once, so getAccessToken already
                    // sees the new token when the callback below runs; the disk write follows in
                    // the background.
                    preferences(GlinkSdk.getContext()).edit()
                            .putString(KEY_ACCESS_TOKEN, accessToken)
                            .putString(KEY_SNS_CODE, providerCode)
                            .apply();
                }
                callback.onResult(accessToken, providerCode);
            }
        });
    }

    public static void logout() {
        // clear removes every key in the file, the provider code included, so
        // NeoIdHelper.getSnsCode then returns null as well.
        preferences(GlinkSdk.getContext()).edit().clear().apply();
    }

    static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
