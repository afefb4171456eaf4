/*
 * Sends the typed nickname as a join request and passes the server's answer to the
 * CafeJoinListener; sign-out taps are forwarded to it as well. The listener must be set through
 * setCafeJoinListener before any button is tapped, because both click handlers call it directly.
 * setMemberResponse and setCafeResponse fill the message and the cafe header from responses the
 * owner already holds.
 */
package com.naver.glink.android.sdk.ui.profile;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.naver.glink.android.sdk.MainScreenController;
import com.naver.glink.android.sdk.R;
import com.naver.glink.android.sdk.api.Response;
import com.naver.glink.android.sdk.api.Responses;
import com.naver.glink.android.sdk.api.listener.RequestListener;
import com.naver.glink.android.sdk.api.request.GRequests;
import com.naver.glink.android.sdk.util.SafeClickListener;

/**
 * Shown to a signed-in member who has not joined the cafe or agreed to its terms: a nickname,
 * the join button and a sign-out link.
 */
public class CafeJoinView extends FrameLayout {
    private CafeJoinListener listener;

    public interface CafeJoinListener {
        void onJoinSuccess(Response response);

        void onJoinFailure(Response response);

        void onLogoutRequested();
    }

    public CafeJoinView(final Activity activity) {
        super(activity);
        LayoutInflater.from(activity).inflate(R.layout.view_cafe_join, this);
        final EditText nickname = (EditText) findViewById(R.id.join_nickname);
        findViewById(R.id.join).setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                // The nickname is read when the button is tapped, so edits up to that moment are
                // sent, and empty text is sent as it is.
                GRequests.joinRequest(nickname.getText().toString())
                        .execute(activity, new RequestListener<Responses.JoinResponse>() {
                            @Override
                            public void onSuccess(Responses.JoinResponse response) {
                                listener.onJoinSuccess(response);
                            }

                            @Override
                            public void onFailure(Responses.JoinResponse response, VolleyError error) {
                                // A non-null response is a refusal answered by the server and goes
                                // to the listener; without a response, the join fails with only a
                                // network error toast and the listener hears nothing.
                                if (response != null) {
                                    listener.onJoinFailure(response);
                                } else {
                                    Toast.makeText(activity, R.string.network_error, Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
            }
        });
        findViewById(R.id.logout).setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                listener.onLogoutRequested();
            }
        });
    }

    /**
     * Shows why the member has to join: the server's message of the refused member request.
     */
    public void setMemberResponse(Activity activity, Responses.MemberResponse response) {
        ((TextView) findViewById(R.id.join_message)).setText(response.getError().errorMessage);
    }

    /**
     * This binds to the view that is passed in, which may be another view than this one, and only
     * when isAdded is true and the response is non-null; in every other case nothing changes.
     */
    public void setCafeResponse(Activity activity, CafeJoinView view, Responses.CafeResponse response,
                                boolean isAdded) {
        if (isAdded && response != null) {
            MainScreenController.bindCafe(view, response);
        }
    }

    /**
     * Only one listener is held, and each call replaces the previous one.
     */
    public void setCafeJoinListener(CafeJoinListener listener) {
        this.listener = listener;
    }
}
