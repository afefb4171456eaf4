/*
 * Shows the board name and subject of an article and sends taps on the more-actions view to the
 * fragment's action menu.
 */
package com.naver.glink.android.sdk.ui.article.holder;

import android.view.View;
import android.widget.TextView;

import com.naver.glink.android.sdk.R;
import com.naver.glink.android.sdk.api.GResponses;
import com.naver.glink.android.sdk.ui.article.ArticleFragment;
import com.naver.glink.android.sdk.util.SafeClickListener;

public class ArticleMenuViewHolder {
    private final TextView menuName;
    private final View moreActions;
    private final TextView subject;

    public ArticleMenuViewHolder(View view) {
        menuName = (TextView) view.findViewById(R.id.menu_name);
        moreActions = view.findViewById(R.id.more_actions);
        subject = (TextView) view.findViewById(R.id.subject);
    }

    public void bind(final ArticleFragment fragment, final GResponses.ArticleResponse response) {
        // A null fragment leaves the previous text and listener in place.
        if (fragment == null) return;

        menuName.setText(response.menuName);
        subject.setText(response.subject);

        moreActions.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View view) {
                // The fragment captured by this listener is the one from the latest bind, because
                // each bind replaces the listener.
                fragment.showMoreActions();
            }
        });
    }
}
