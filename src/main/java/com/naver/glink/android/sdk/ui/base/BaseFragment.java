package com.naver.glink.android.sdk.ui.base;

import android.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.naver.glink.android.sdk.R;
import com.naver.glink.android.sdk.api.Response;
import com.naver.glink.android.sdk.ui.tabs.TabController;

/**
 * A screen of a tab: it loads its content, and shows an error over it with a retry.
 */
public abstract class BaseFragment extends Fragment {
    private View errorView;

    /**
     * Loads the screen's content; the error's retry calls it again.
     */
    public abstract void loadMember();

    /**
     * The screen's tab was chosen again while it is shown.
     */
    public abstract void onSelected();

    public void showError(int messageResId) {
        showErrorMessage(getString(messageResId));
    }

    public void showErrorMessage(String message) {
        ViewGroup root = (ViewGroup) getView();
        // With no view, either not yet created or already destroyed, there is nothing to show the
        // error on.
        if (root == null) {
            return;
        }
        // The tab's loading ends before the error covers the screen.
        TabController.finishLoading();
        // Only one error view exists at a time. A second error just changes its message.
        if (errorView == null) {
            errorView = LayoutInflater.from(getActivity()).inflate(R.layout.view_error, root, false);
            errorView.findViewById(R.id.retry).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The view is removed before reloading, so a second failure inflates a fresh
                    // one.
                    hideError();
                    loadMember();
                }
            });
            root.addView(errorView);
        }
        ((TextView) errorView.findViewById(R.id.error_message)).setText(message);
    }

    /**
     * The server's message, or the network error when there is none.
     */
    public void showResponseError(Response response) {
        // A response without an error object counts as a network error.
        if (response != null && response.getError() != null) {
            showErrorMessage(response.getError().errorMessage);
        } else {
            showError(R.string.network_error);
        }
    }

    public void hideError() {
        if (errorView != null) {
            ((ViewGroup) errorView.getParent()).removeView(errorView);
            // Clearing the field makes the next error inflate and add a new view.
            errorView = null;
        }
    }
}
