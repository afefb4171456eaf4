/*
 * Shows a dialog prefilled with the member's current nickname and sends the edited text as a
 * nickname request. A success reports the new member response with changed true and closes the
 * dialog. A failure writes the server's error message, or a network error text, under the field
 * and leaves the dialog open so the member can try again. Cancel reports the response the dialog
 * was given, with changed false.
 */
package com.naver.glink.android.sdk.ui.profile;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.naver.glink.android.sdk.R;
import com.naver.glink.android.sdk.api.Responses;
import com.naver.glink.android.sdk.api.listener.RequestListener;
import com.naver.glink.android.sdk.api.request.GRequests;
import com.naver.glink.android.sdk.util.SafeClickListener;

/**
 * Changes the member's nickname; a refused one shows the server's message and the dialog stays.
 */
public class NicknameDialogFragment extends DialogFragment {
    private Responses.MemberResponse memberResponse;
    private NicknameChangeListener listener;

    public interface NicknameChangeListener {
        /**
         * @param changed false when the dialog was cancelled
         */
        void onNicknameResult(Responses.MemberResponse response, boolean changed);
    }

    /**
     * Both buttons call the listener without checking it, so a non-null listener is needed; the
     * member response may be null.
     */
    public static NicknameDialogFragment newInstance(Responses.MemberResponse memberResponse,
                                                     NicknameChangeListener listener) {
        NicknameDialogFragment fragment = new NicknameDialogFragment();
        fragment.memberResponse = memberResponse;
        fragment.listener = listener;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_nickname, container, false);
        final EditText nickname = (EditText) view.findViewById(R.id.nickname);
        final TextView message = (TextView) view.findViewById(R.id.nickname_message);
        // With a null memberResponse the field starts empty, and cancel then reports null.
        if (memberResponse != null) {
            nickname.setText(memberResponse.nickname);
        }
        view.findViewById(R.id.save).setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                // The text is read when save is tapped, so each retry sends whatever the member
                // has typed since.
                GRequests.nicknameRequest(nickname.getText().toString()).execute(getActivity(),
                        new RequestListener<Responses.MemberResponse>() {
                            @Override
                            public void onSuccess(Responses.MemberResponse response) {
                                // The new response is reported before the dialog closes; a failed
                                // request never reaches this line, so the dialog stays.
                                listener.onNicknameResult(response, true);
                                dismiss();
                            }

                            @Override
                            public void onFailure(Responses.MemberResponse response, VolleyError error) {
                                // A null response means the server gave no answer; each failure
                                // overwrites the message of the one before it.
                                message.setText(response != null ? response.getError().errorMessage
                                        : getString(R.string.network_error));
                            }
                        });
            }
        });
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The response given to newInstance is reported unchanged, so the owner can tell a
                // cancel from a save by the flag alone.
                listener.onNicknameResult(memberResponse, false);
                dismiss();
            }
        });
        return view;
    }
}
