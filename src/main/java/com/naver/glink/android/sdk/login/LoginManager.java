/*
 * Answers whether a member is signed in by checking for a stored access token, and hands sign-in
 * and sign-out to NeoIdSdkManager. login only builds a Login; nothing is sent until start, which
 * asks NeoIdSdkManager to sign in and tells the listener whether a token came back.
 */
package com.naver.glink.android.sdk.login;

import android.app.Activity;

import com.naver.glink.android.sdk.Glink;
import com.naver.glink.android.sdk.login.neoid.NeoIdSdkManager;

import standin.signin.SignInService;

/**
 * The member's sign-in: whether there is one, starting one, and signing out.
 */
public class LoginManager {

    public static boolean isLoggedIn() {
        return NeoIdSdkManager.getAccessToken() != null;
    }

    public static Login login(Activity activity, Glink.OnLoggedInListener listener) {
        return new Login(activity, listener);
    }

    /**
     * The activity is not used; signing out only clears the stored sign-in.
     */
    public static void logout(Activity activity) {
        NeoIdSdkManager.logout();
    }

    public static class Login {
        private final Activity activity;
        private final Glink.OnLoggedInListener listener;
        /**
         * Defaults to asking the user; setInteractive(false) takes effect only if called before
         * start.
         */
        private boolean interactive = true;

        Login(Activity activity, Glink.OnLoggedInListener listener) {
            this.activity = activity;
            this.listener = listener;
        }

        /**
         * @param interactive false signs in only where no question to the user is needed
         */
        public Login setInteractive(boolean interactive) {
            this.interactive = interactive;
            return this;
        }

        public void start() {
            NeoIdSdkManager.login(activity, interactive, new SignInService.Callback() {
                @Override
                public void onResult(String accessToken, String providerCode) {
                    // True only when a token was returned, so a failed or cancelled sign-in
                    // reports false.
                    listener.onLoggedIn(accessToken != null);
                }
            });
        }
    }
}
