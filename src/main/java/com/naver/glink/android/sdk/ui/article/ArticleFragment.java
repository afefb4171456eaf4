/*
 * Shows one article as a single ListView whose rows are rebuilt from the fragment's state: menu,
 * header and text rows, one row per image and video, each comment followed by its loaded replies,
 * and a row that loads older comments. loadMember fetches the article, and only after it succeeds
 * its like count and newest comment page; it also fetches the viewer's member level when signed
 * in. The box at the bottom holds one Comment being written, which resetWriting replaces and
 * editComment or openReplies retarget. Every save or delete reports to commentChanged, which
 * reloads the replies or comments it touched.
 */
package com.naver.glink.android.sdk.ui.article;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.naver.glink.android.sdk.GlinkSdk;
import com.naver.glink.android.sdk.R;
import com.naver.glink.android.sdk.api.GResponses;
import com.naver.glink.android.sdk.api.Response;
import com.naver.glink.android.sdk.api.Responses;
import com.naver.glink.android.sdk.api.listener.RequestListener;
import com.naver.glink.android.sdk.api.request.CommentRequests;
import com.naver.glink.android.sdk.api.request.CommentRequests.CommentsResponse.CommonComment;
import com.naver.glink.android.sdk.api.request.GRequests;
import com.naver.glink.android.sdk.api.request.LikeRequests;
import com.naver.glink.android.sdk.api.request.Requests;
import com.naver.glink.android.sdk.login.LoginManager;
import com.naver.glink.android.sdk.model.Comment;
import com.naver.glink.android.sdk.ui.AlertDialogUtil;
import com.naver.glink.android.sdk.ui.article.holder.ArticleHeaderViewHolder;
import com.naver.glink.android.sdk.ui.article.holder.ArticleMenuViewHolder;
import com.naver.glink.android.sdk.ui.article.holder.CommentViewHolder;
import com.naver.glink.android.sdk.ui.article.holder.ImageAttachmentViewHolder;
import com.naver.glink.android.sdk.ui.article.holder.VideoAttachmentViewHolder;
import com.naver.glink.android.sdk.ui.base.BaseFragment;
import com.naver.glink.android.sdk.ui.tabs.TabController;
import com.naver.glink.android.sdk.ui.write.model.ImageAttachment;
import com.naver.glink.android.sdk.ui.write.model.VideoAttachment;
import com.naver.glink.android.sdk.util.SafeClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One article: its menu row, header, text, images and videos, then its comments, with a box to
 * write one.
 */
public class ArticleFragment extends BaseFragment {
    /** Member levels from this one up are the cafe's staff. */
    public static final int STAFF_MEMBER_LEVEL = 110;
    private static final String ARG_ARTICLE_ID = "com.naver.glink.ARTICLE_ID";
    /**
     * Row types. Each is also the index of its layout in ROW_LAYOUTS, so the two must stay in the
     * same order; MORE is handled by getView's default case.
     */
    private static final int MENU = 0, HEADER = 1, TEXT = 2, IMAGE = 3, VIDEO = 4, COMMENT = 5, MORE = 6;
    /**
     * Its length, 7, is the adapter's view type count, one for each row type.
     */
    private static final int[] ROW_LAYOUTS = {R.layout.article_menu_row, R.layout.article_header_row,
            R.layout.article_text_row, R.layout.article_image_row, R.layout.article_video_row,
            R.layout.article_comment_row, R.layout.article_more_row};

    private int articleId;
    private GResponses.ArticleResponse article;
    /**
     * Null until the first like count arrives. While it is null, toggleLike does nothing and the
     * header gets a count of -1.
     */
    private GResponses.LikeCountResponse likeCount;
    private CommentRequests.CommentsResponse.Count commentCount;
    /**
     * Top-level comments in page order. Older pages are appended, and a fresh load of the newest
     * page replaces them.
     */
    private final List<CommonComment> comments = new ArrayList<>();
    /** The replies shown, by their comment's number. */
    private final Map<Integer, List<CommonComment>> replies = new HashMap<>();
    /**
     * While true, no MORE row is shown; each comment page sets it from its response.
     */
    private boolean lastCommentsPage = true;
    /**
     * Sent with every saved comment. It keeps the invalid level until the member request succeeds,
     * and keeps it for good when the viewer is signed out.
     */
    private int memberLevel = CommonComment.INVALID_CAFE_MEMBER_LEVEL;
    /**
     * The comment the box will send: new by default, an edit once id is set, and a reply once
     * refCommentId is set; resetWriting replaces it.
     */
    private Comment writing;
    private ListView listView;
    private EditText commentInput;
    private TextView writingTarget;
    /**
     * Its notifyDataSetChanged rebuilds every row from the fields above, so each change to them is
     * followed by a call to it.
     */
    private final RowAdapter adapter = new RowAdapter();

    /**
     * The article id travels in the arguments and is read back in onViewCreated.
     */
    public static ArticleFragment newInstance(int articleId) {
        ArticleFragment fragment = new ArticleFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_ARTICLE_ID, articleId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_article, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        articleId = getArguments().getInt(ARG_ARTICLE_ID);
        listView = (ListView) view.findViewById(R.id.article_list);
        listView.setAdapter(adapter);
        commentInput = (EditText) view.findViewById(R.id.comment_input);
        writingTarget = (TextView) view.findViewById(R.id.writing_target);
        writingTarget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetWriting();
            }
        });
        view.findViewById(R.id.send).setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                // The text is copied in only at send time; id, refCommentId and the mention fields
                // were set earlier by resetWriting, editComment or openReplies.
                writing.content = commentInput.getText().toString();
                // The comment goes with memberLevel as last loaded, and the result is handled by
                // commentChanged.
                CommentRequests.saveRequest(writing, memberLevel).execute(getActivity(), commentChanged);
            }
        });
        // Must run before any send, because the send click reads writing; it also needs
        // commentInput and writingTarget, found above.
        resetWriting();
        loadMember();
    }

    public ListView getListView() {
        return listView;
    }

    /**
     * Loads the article, then its likes and comments; and the viewer's member level, which goes
     * with the comments the viewer writes.
     */
    @Override
    public void loadMember() {
        GRequests.articleRequest(articleId).execute(getActivity(), new RequestListener<GResponses.ArticleResponse>() {
            @Override
            public void onSuccess(GResponses.ArticleResponse response) {
                // Clears an error left by an earlier failed load before the rows are rebuilt with
                // the article.
                hideError();
                article = response;
                adapter.notifyDataSetChanged();
                // Likes and comments are requested only after the article is in; until then the
                // adapter shows no rows at all.
                loadLikes();
                // -1 asks for the newest page and clears the comments and replies first.
                loadComments(-1);
            }

            @Override
            public void onFailure(GResponses.ArticleResponse response, VolleyError error) {
                showResponseError(response);
            }

            @Override
            public void onFinally(GResponses.ArticleResponse response, VolleyError error) {
                // Runs on success and on failure alike, ending the tab's loading state.
                TabController.finishLoading();
            }
        });
        // When signed out, memberLevel keeps its invalid default.
        if (LoginManager.isLoggedIn()) {
            (GlinkSdk.isNaverCafe() ? Requests.memberRequest("W") : GRequests.memberRequest())
                    .execute(getActivity(), new RequestListener<Responses.MemberResponse>() {
                        @Override
                        public void onSuccess(Responses.MemberResponse response) {
                            memberLevel = response.memberLevel;
                        }
                    });
        }
    }

    @Override
    public void onSelected() {
    }

    private void loadLikes() {
        LikeRequests.likeCountRequest(articleId).execute(getActivity(), new RequestListener<GResponses.LikeCountResponse>() {
            @Override
            public void onSuccess(GResponses.LikeCountResponse response) {
                likeCount = response;
                adapter.notifyDataSetChanged();
            }
        });
    }

    public void toggleLike() {
        // The current liked state decides between liking and unliking, so nothing is sent until
        // the count has loaded.
        if (likeCount == null) {
            return;
        }
        (likeCount.isLiked ? LikeRequests.deleteLikeRequest(articleId, likeCount)
                : LikeRequests.likeRequest(articleId, likeCount))
                .execute(getActivity(), new RequestListener<GResponses.LikeResponse>() {
                    @Override
                    public void onSuccess(GResponses.LikeResponse response) {
                        // The count is fetched again rather than changed locally, so the header
                        // shows the response's numbers.
                        loadLikes();
                    }

                    @Override
                    public void onFailure(GResponses.LikeResponse response, VolleyError error) {
                        showFailure(response);
                    }
                });
    }

    /**
     * @param lastCommentNo -1 for the newest page, else the page older than that comment
     */
    private void loadComments(final int lastCommentNo) {
        CommentRequests.commentsRequest(articleId, lastCommentNo).execute(getActivity(),
                new RequestListener<CommentRequests.CommentsResponse>() {
                    @Override
                    public void onSuccess(CommentRequests.CommentsResponse response) {
                        // Only the newest page starts over; any other page is older and is
                        // appended below the comments already shown.
                        if (lastCommentNo == -1) {
                            comments.clear();
                            replies.clear();
                        }
                        comments.addAll(response.result.commentList);
                        // Decides whether the MORE row is shown.
                        lastCommentsPage = response.result.isLastRequest();
                        commentCount = response.result.count;
                        adapter.notifyDataSetChanged();
                    }
                });
    }

    /**
     * Shows the comment's replies, from the last page back to the first.
     */
    private void loadReplies(final int commentNo, final int page) {
        // A page below 1 stores an empty list for the comment. That marks its replies as opened,
        // which hides its more control and keeps openReplies from requesting them again.
        if (page < 1) {
            replies.put(commentNo, new ArrayList<CommonComment>());
            adapter.notifyDataSetChanged();
            return;
        }
        CommentRequests.repliesRequest(articleId, commentNo, page).execute(getActivity(),
                new RequestListener<CommentRequests.CommentsResponse>() {
                    @Override
                    public void onSuccess(CommentRequests.CommentsResponse response) {
                        // The first page to arrive creates the list, and later pages add to it.
                        List<CommonComment> shown = replies.get(commentNo);
                        if (shown == null) {
                            shown = new ArrayList<>();
                            replies.put(commentNo, shown);
                        }
                        // Pages are fetched newest first and each is inserted at the front, so the
                        // replies end up oldest first. Example: with 3 as the last page, page 3
                        // goes in first, then page 2 ahead of it, then page 1 ahead of both.
                        shown.addAll(0, response.result.commentList);
                        adapter.notifyDataSetChanged();
                        // Steps one page back until the response reports the last request.
                        if (!response.result.isLastRequest()) {
                            loadReplies(commentNo, page - 1);
                        }
                    }
                });
    }

    /**
     * A comment was written, changed or deleted: a reply's comment shows its replies again,
     * else the comments are loaded again.
     */
    private final RequestListener<CommentRequests.CommentPostResponse> commentChanged =
            new RequestListener<CommentRequests.CommentPostResponse>() {
        @Override
        public void onSuccess(CommentRequests.CommentPostResponse response) {
            // Clears the box and any reply or edit target after every successful save or delete.
            resetWriting();
            commentCount = response.result.count;
            if (response.result.parent != null) {
                // The old list is removed first so loadReplies starts from nothing; otherwise the
                // pages would be inserted ahead of the replies already there.
                replies.remove(response.result.parent.commentNo);
                loadReplies(response.result.parent.commentNo, response.result.parent.getLastRepliesPage());
            } else {
                // A top-level change reloads from the newest page, which drops older pages and
                // every shown reply.
                loadComments(-1);
            }
        }

        @Override
        public void onFailure(CommentRequests.CommentPostResponse response, VolleyError error) {
            showFailure(response);
        }
    };

    public void showUserProfile(String memberId, boolean isWriter) {
        TabController.showProfile(memberId, isWriter);
    }

    public void showMoreActions() {
        new AlertDialog.Builder(getActivity())
                .setItems(new String[]{getString(R.string.refresh), getString(R.string.share)},
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // 0 is the first item, refresh; anything else is share.
                                if (which == 0) {
                                    loadMember();
                                } else {
                                    // Shares the subject and content as plain text through the
                                    // system chooser.
                                    Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                                            .putExtra(Intent.EXTRA_SUBJECT, article.subject)
                                            .putExtra(Intent.EXTRA_TEXT, article.content);
                                    startActivity(Intent.createChooser(send, getString(R.string.share)));
                                }
                            }
                        })
                .show();
    }

    public void editComment(CommonComment comment) {
        // Starts from a fresh Comment so that an earlier reply target does not carry over.
        resetWriting();
        // An id other than -1 makes the save an edit of this comment rather than a new one.
        writing.id = comment.commentNo;
        writing.mentionId = comment.getMentionId();
        writing.mentionNickname = comment.getMentionNickname();
        commentInput.setText(comment.getContentsForEditing());
        showWritingTarget(getString(R.string.editing_comment));
    }

    public void deleteComment(final CommonComment comment) {
        AlertDialogUtil.showConfirm(getFragmentManager(), getString(R.string.delete_comment_confirm),
                new AlertDialogUtil.DialogClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // Runs only on OK. commentChanged then reloads whatever the deletion
                        // touched.
                        CommentRequests.deleteRequest(articleId, comment).execute(getActivity(), commentChanged);
                    }
                });
    }

    /**
     * Shows the replies of the comment, or of the reply's comment.
     *
     * @param write the box then replies to it, mentioning the writer of a reply
     */
    public void openReplies(CommonComment comment, boolean write) {
        // Replies always belong to a top-level comment, so a reply resolves to its parent's
        // number.
        int commentNo = comment.isReply() ? comment.parentCommentNo : comment.commentNo;
        if (write) {
            resetWriting();
            // The reply goes to the top-level comment even when it is started from a reply; the
            // mention below names that reply's writer.
            writing.refCommentId = commentNo;
            if (comment.isReply()) {
                writing.mentionId = comment.userIdNo;
                writing.mentionNickname = comment.userName;
            }
            showWritingTarget(getString(R.string.reply_to, comment.userName));
        }
        // Replies that are already loaded, or stored as empty, are not fetched again.
        if (!replies.containsKey(commentNo)) {
            // Starts from the last page and works back, as loadReplies does.
            loadReplies(commentNo, comment.getLastRepliesPage());
        }
    }

    public void onAttachmentClick() {
        InputMethodManager keyboard =
                (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard from the comment box.
        keyboard.hideSoftInputFromWindow(commentInput.getWindowToken(), 0);
    }

    /**
     * The badge shows for the cafe's staff only.
     */
    public static void bindStaffImage(ImageView staffImage, int memberLevel) {
        // Example: level 110 shows the badge and level 109 hides it.
        staffImage.setVisibility(memberLevel >= STAFF_MEMBER_LEVEL ? View.VISIBLE : View.GONE);
    }

    private void resetWriting() {
        // A new Comment has id and refCommentId at -1, so the box writes a new top-level comment
        // until something retargets it.
        writing = new Comment();
        writing.articleId = articleId;
        commentInput.setText("");
        // Hides the reply or edit label; tapping that label calls this method, which cancels the
        // target.
        writingTarget.setVisibility(View.GONE);
    }

    private void showWritingTarget(String text) {
        writingTarget.setText(text);
        writingTarget.setVisibility(View.VISIBLE);
    }

    private void showFailure(Response response) {
        // A null response means there was no answer, so the generic network message is shown;
        // otherwise the response's error message is shown.
        Toast.makeText(getActivity(), response != null ? response.getError().errorMessage
                : getString(R.string.network_error), Toast.LENGTH_SHORT).show();
    }

    /**
     * One list row: its type, its image, video or comment where it has one, and for a comment
     * whether its replies are not yet loaded.
     */
    private static class Row {
        final int type;
        final Object item;
        final boolean showMore;

        Row(int type, Object item, boolean showMore) {
            this.type = type;
            this.item = item;
            this.showMore = showMore;
        }
    }

    private class RowAdapter extends BaseAdapter {
        private final List<Row> rows = new ArrayList<>();

        @Override
        public void notifyDataSetChanged() {
            // Each call rebuilds all rows from article, comments, replies and lastCommentsPage;
            // with no article there are no rows.
            rows.clear();
            if (article != null) {
                rows.add(new Row(MENU, null, false));
                rows.add(new Row(HEADER, null, false));
                rows.add(new Row(TEXT, null, false));
                for (Object image : article.images) {
                    rows.add(new Row(IMAGE, image, false));
                }
                for (Object video : article.videos) {
                    rows.add(new Row(VIDEO, video, false));
                }
                for (CommonComment comment : comments) {
                    List<CommonComment> shown = replies.get(comment.commentNo);
                    // showMore is true while the comment has no entry in replies; an entry, even
                    // an empty list, turns it off.
                    rows.add(new Row(COMMENT, comment, shown == null));
                    if (shown != null) {
                        for (CommonComment reply : shown) {
                            rows.add(new Row(COMMENT, reply, false));
                        }
                    }
                }
                if (!lastCommentsPage) {
                    rows.add(new Row(MORE, null, false));
                }
            }
            // Only here does the ListView learn of the new rows.
            super.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return rows.size();
        }

        @Override
        public Object getItem(int position) {
            return rows.get(position).item;
        }

        @Override
        public long getItemId(int position) {
            // Positions shift whenever rows are rebuilt, so this id does not stay the same across
            // changes.
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return ROW_LAYOUTS.length;
        }

        @Override
        public int getItemViewType(int position) {
            // The ListView passes back a recycled view only for a row of the same type, so the
            // holder in its tag below matches the row.
            return rows.get(position).type;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            Row row = rows.get(position);
            if (view == null) {
                // TEXT and MORE rows get no holder; for TEXT the layout's root view is used as the
                // TextView itself.
                view = LayoutInflater.from(getActivity()).inflate(ROW_LAYOUTS[row.type], parent, false);
                view.setTag(row.type == MENU ? new ArticleMenuViewHolder(view)
                        : row.type == HEADER ? new ArticleHeaderViewHolder(view)
                        : row.type == IMAGE ? new ImageAttachmentViewHolder(view)
                        : row.type == VIDEO ? new VideoAttachmentViewHolder(view)
                        : row.type == COMMENT ? new CommentViewHolder(view) : null);
            }
            ArticleFragment fragment = ArticleFragment.this;
            switch (row.type) {
                case MENU:
                    ((ArticleMenuViewHolder) view.getTag()).bind(fragment, article);
                    break;
                case HEADER:
                    ((ArticleHeaderViewHolder) view.getTag()).bind(fragment, article, commentCount,
                            likeCount != null && likeCount.isLiked, likeCount != null ? likeCount.likeCount : -1);
                    break;
                case TEXT:
                    ((TextView) view).setText(article.content);
                    break;
                case IMAGE:
                    ((ImageAttachmentViewHolder) view.getTag()).bind(fragment,
                            (ImageAttachment) row.item, article);
                    break;
                case VIDEO:
                    ((VideoAttachmentViewHolder) view.getTag()).bind(fragment,
                            (VideoAttachment) row.item);
                    break;
                case COMMENT:
                    ((CommentViewHolder) view.getTag()).bind(fragment, (CommonComment) row.item,
                            row.showMore, row.item == comments.get(0));
                    break;
                default:
                    // The MORE row: a click loads the page older than the last comment shown. The
                    // listener is set again each time the row is bound.
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadComments(comments.get(comments.size() - 1).commentNo);
                        }
                    });
            }
            return view;
        }
    }
}
