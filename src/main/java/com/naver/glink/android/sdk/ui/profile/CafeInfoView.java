/*
 * Inflates the cafe layout, fills it from the cached cafe response when there is one, and starts
 * an interactive sign-in when the login button is tapped. A successful sign-in is passed on
 * through OnCafeInfoListener.onReload, so the owner can rebuild the profile screen.
 */
package com.naver.glink.android.sdk.ui.profile;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.naver.glink.android.sdk.Glink;
import com.naver.glink.android.sdk.MainScreenController;
import com.naver.glink.android.sdk.R;
import com.naver.glink.android.sdk.api.CacheRequests;
import com.naver.glink.android.sdk.api.Responses;
import com.naver.glink.android.sdk.login.LoginManager;
import com.naver.glink.android.sdk.util.SafeClickListener;

/**
 * Shown to a member who is not signed in: the cafe, and a sign-in button.
 */
public class CafeInfoView extends FrameLayout {
    private OnCafeInfoListener listener;

    public interface OnCafeInfoListener {
        /**
         * The member signed in: the profile is to be loaded again.
         */
        void onReload();
    }

    public CafeInfoView(final Activity activity) {
        super(activity);
        LayoutInflater.from(activity).inflate(R.layout.view_cafe_info, this);
        // Only the cached response is read; if none is cached yet, the layout stays unfilled,
        // because this view never loads or binds it later.
        Responses.CafeResponse cafe = CacheRequests.getCafeResponse();
        if (cafe != null) {
            MainScreenController.bindCafe(this, cafe);
        }
        // SafeClickListener drops a second tap within 600 ms, so a double tap starts only one
        // sign-in.
        findViewById(R.id.login).setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                LoginManager.login(activity, new Glink.OnLoggedInListener() {
                    @Override
                    public void onLoggedIn(boolean loggedIn) {
                        // A sign-in that ends with loggedIn false reports nothing, and so does any
                        // sign-in while no listener is set.
                        if (loggedIn && listener != null) {
                            listener.onReload();
                        }
                    }
                }).setInteractive(true).start();
            }
        });
    }

    public void setOnCafeInfoListener(OnCafeInfoListener listener) {
        this.listener = listener;
    }
}
