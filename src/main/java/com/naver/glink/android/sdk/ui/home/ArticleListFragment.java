/*
 * Shows a list of articles fetched by GRequests.articlesRequest for a member id and type; a null
 * member id hides the back button and the member tabs. newInstance packs the member id, three
 * counts, the writer flag and the starting type into the arguments. onViewCreated reads them into
 * fields, builds the tab row and the adapter, and then calls loadMember. loadMember waits for the
 * cafe response from CacheRequests before it requests the articles. The shared articlesListener
 * replaces the adapter's rows and ends TabController's loading state, and tab clicks and
 * onSelected run loadMember again with the current type.
 */
package com.naver.glink.android.sdk.ui.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.naver.glink.android.sdk.R;
import com.naver.glink.android.sdk.api.CacheRequests;
import com.naver.glink.android.sdk.api.GResponses;
import com.naver.glink.android.sdk.api.Responses;
import com.naver.glink.android.sdk.api.listener.RequestListener;
import com.naver.glink.android.sdk.api.request.GRequests;
import com.naver.glink.android.sdk.ui.base.BaseFragment;
import com.naver.glink.android.sdk.ui.tabs.TabController;
import com.naver.glink.android.sdk.util.DateUtils;

/**
 * The cafe's articles (HOME), or a member's: W written, C commented, L liked, with the member's
 * three counts above the list.
 */
public class ArticleListFragment extends BaseFragment {
    private static final String ARG_MEMBER_ID = "memberId";
    private static final String ARG_COUNTS = "counts";
    private static final String ARG_IS_WRITER = "isWriter";
    private static final String ARG_TYPE = "type";
    /**
     * TYPES, TYPE_VIEW_IDS and TYPE_LABELS are parallel arrays in the same order as the counts
     * array {write, comment, like}: index i of each belongs to one tab, so a new type must be
     * added to all of them at the same position.
     */
    private static final String[] TYPES = {"W", "C", "L"};
    private static final int[] TYPE_VIEW_IDS = {R.id.member_write, R.id.member_comment, R.id.member_like};
    private static final int[] TYPE_LABELS = {R.string.member_articles_write,
            R.string.member_articles_comment, R.string.member_articles_like};

    private String memberId;
    private String type;
    private ArrayAdapter<GResponses.ArticlesResponse.ArticleItem> adapter;

    /**
     * @param memberId null for the cafe's articles
     */
    public static ArticleListFragment newInstance(String memberId, int write, int comment, int like,
                                                  boolean isWriter, String type) {
        ArticleListFragment fragment = new ArticleListFragment();
        Bundle args = new Bundle();
        args.putString(ARG_MEMBER_ID, memberId);
        // The counts are kept in the order of TYPES so that onViewCreated can pair counts[i] with
        // TYPES[i]; TabController's HOME tab passes zeros and a null type.
        args.putIntArray(ARG_COUNTS, new int[]{write, comment, like});
        args.putBoolean(ARG_IS_WRITER, isWriter);
        args.putString(ARG_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_article_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The fields are filled only here, so loadMember depends on onViewCreated having run
        // first; onSelected checks getView for that reason.
        memberId = getArguments().getString(ARG_MEMBER_ID);
        type = getArguments().getString(ARG_TYPE);
        int[] counts = getArguments().getIntArray(ARG_COUNTS);

        View back = view.findViewById(R.id.back);
        // Only a member's list gets the back button and the tab row; the cafe's own list, with a
        // null memberId, hides both.
        back.setVisibility(memberId == null ? View.GONE : View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TabController.goBack();
            }
        });
        view.findViewById(R.id.member_tabs).setVisibility(memberId == null ? View.GONE : View.VISIBLE);
        for (int i = 0; i < TYPES.length; i++) {
            TextView tab = (TextView) view.findViewById(TYPE_VIEW_IDS[i]);
            // Count i is the format argument of label i, so each tab shows its own number.
            tab.setText(getString(TYPE_LABELS[i], counts[i]));
            // With a null type, as on the HOME tab, no tab starts selected.
            tab.setSelected(TYPES[i].equals(type));
            // The loop variable is copied into a final local so the anonymous listener can capture
            // the type of its own tab.
            final String tabType = TYPES[i];
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clicked) {
                    // The field is changed before loadMember so the new request uses the clicked
                    // type; comparing ids leaves exactly the clicked tab selected.
                    type = tabType;
                    for (int id : TYPE_VIEW_IDS) {
                        getView().findViewById(id).setSelected(id == clicked.getId());
                    }
                    loadMember();
                }
            });
        }
        // Liked articles are shown only to the member who liked them.
        view.findViewById(R.id.member_like).setVisibility(
                getArguments().getBoolean(ARG_IS_WRITER) ? View.VISIBLE : View.GONE);

        // Passing R.id.subject lets ArrayAdapter find a TextView to fill, and getView then
        // overwrites that text with the article's subject.
        adapter = new ArrayAdapter<GResponses.ArticlesResponse.ArticleItem>(getActivity(),
                R.layout.item_article, R.id.subject) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // super.getView may reuse convertView, so both texts below are set for every row
                // to keep text from an earlier row from showing.
                View row = super.getView(position, convertView, parent);
                GResponses.ArticlesResponse.ArticleItem article = getItem(position);
                ((TextView) row.findViewById(R.id.subject)).setText(article.subject);
                ((TextView) row.findViewById(R.id.article_info)).setText(getString(
                        R.string.article_info, article.writerNickname,
                        DateUtils.formatDate(article.writeDateTime), article.commentCount));
                return row;
            }
        };
        ListView listView = (ListView) view.findViewById(R.id.article_list);
        listView.setEmptyView(view.findViewById(R.id.empty));
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
                // No header views are added, so the list position is also the adapter position.
                TabController.showArticle(adapter.getItem(position).articleId);
            }
        });
        loadMember();
    }

    /**
     * Loads the list once the cafe response, whose channel it is of, is there.
     */
    @Override
    public void loadMember() {
        // The articles request is sent only after the cafe response succeeds; on failure the
        // server's error is shown and no articles are requested.
        CacheRequests.loadCafeResponse(getActivity(), new RequestListener<Responses.CafeResponse>() {
            @Override
            public void onSuccess(Responses.CafeResponse response) {
                // For the HOME list both memberId and type are null here.
                GRequests.articlesRequest(memberId, type).execute(getActivity(), articlesListener);
            }

            @Override
            public void onFailure(Responses.CafeResponse response, VolleyError error) {
                showResponseError(response);
            }
        });
    }

    /**
     * All loads share this single listener, and each success replaces the whole list, so reloading
     * through tab clicks never duplicates rows.
     */
    private final RequestListener<GResponses.ArticlesResponse> articlesListener =
            new RequestListener<GResponses.ArticlesResponse>() {
        @Override
        public void onSuccess(GResponses.ArticlesResponse response) {
            // This clears an error left by an earlier failed load before the new rows appear.
            hideError();
            adapter.clear();
            adapter.addAll(response.articles);
        }

        @Override
        public void onFailure(GResponses.ArticlesResponse response, VolleyError error) {
            showResponseError(response);
        }

        @Override
        public void onFinally(GResponses.ArticlesResponse response, VolleyError error) {
            // This ends the loading state that TabController turns on in selectTab and show before
            // it opens this screen.
            TabController.finishLoading();
        }
    };

    @Override
    public void onSelected() {
        // TabController.selectTab calls onSelected when the shown tab is chosen again; without a
        // view, onViewCreated has not filled the fields yet, so nothing is loaded.
        if (getView() != null) {
            loadMember();
        }
    }
}
