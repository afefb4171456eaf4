/*
 * Fills one comment or reply row. It loads the author's round avatar, shows the staff badge and
 * nickname, and sets the date and the text, where mentions are swapped for display names. Edit,
 * delete, reply and "more replies" controls are shown or hidden and routed back to the fragment. A
 * deleted comment keeps its row but hides the author details, edit, delete and reply, and shows a
 * fixed "deleted" text in a lighter color. The divider's visibility depends on the row type and on
 * whether the "more replies" link is shown.
 */
package com.naver.glink.android.sdk.ui.article.holder;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.naver.glink.android.sdk.GlinkSdk;
import com.naver.glink.android.sdk.R;
import com.naver.glink.android.sdk.api.request.CommentRequests;
import com.naver.glink.android.sdk.ui.article.ArticleFragment;
import com.naver.glink.android.sdk.util.SafeClickListener;

public class CommentViewHolder {
    final ImageView profileImage;
    final ImageView staffImage;
    final TextView nickname;
    final TextView writeDate;
    final TextView contents;
    final View editButton;
    final View deleteButton;
    final View replyButton;
    final TextView moreReplies;
    final View commentDivider;

    public CommentViewHolder(View view) {
        profileImage = (ImageView) view.findViewById(R.id.writer_profile_image);
        staffImage = (ImageView) view.findViewById(R.id.staff_image);
        nickname = (TextView) view.findViewById(R.id.writer_nickname);
        writeDate = (TextView) view.findViewById(R.id.write_date);
        contents = (TextView) view.findViewById(R.id.contents);
        editButton = view.findViewById(R.id.edit);
        deleteButton = view.findViewById(R.id.delete);
        replyButton = view.findViewById(R.id.reply);
        moreReplies = (TextView) view.findViewById(R.id.more_replies);
        commentDivider = view.findViewById(R.id.comment_divider);
    }

    /**
     * showMore allows the "more replies" link on this row, and hideTopDivider forces the divider
     * off. Nothing changes when fragment is null; otherwise comment must be non-null.
     */
    public void bind(final ArticleFragment fragment, final CommentRequests.CommentsResponse.CommonComment comment, boolean showMore, boolean hideTopDivider) {
        if (fragment != null) {
            Glide.with(fragment.getActivity())
                    .load(comment.userProfileImage)
                    .asBitmap()
                    .error(R.drawable.gl_icon_profile)
                    .fitCenter()
                    .into(new BitmapImageViewTarget(profileImage) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            Activity activity = fragment.getActivity();
                            if (activity != null) {
                                RoundedBitmapDrawable circularBitmapDrawable =
                                        RoundedBitmapDrawableFactory.create(activity.getResources(), resource);
                                circularBitmapDrawable.setCircular(true);
                                setDrawable(circularBitmapDrawable);
                            }
                        }
                    });
            profileImage.setOnClickListener(new SafeClickListener() {
                @Override
                public void onSafeClick(View view) {
                    // The listeners stay attached on deleted comments, so the deleted flag is
                    // checked again at tap time and nothing opens for them.
                    if (!comment.deleted) {
                        fragment.showUserProfile(comment.userIdNo, comment.mine);
                    }
                }
            });
            if (comment.deleted) {
                staffImage.setVisibility(View.GONE);
            } else {
                ArticleFragment.bindStaffImage(staffImage, comment.getCafeMemberLevel());
            }
            nickname.setVisibility(comment.deleted ? View.GONE : View.VISIBLE);
            nickname.setText(comment.userName);
            nickname.setOnClickListener(new SafeClickListener() {
                @Override
                public void onSafeClick(View view) {
                    if (!comment.deleted) {
                        fragment.showUserProfile(comment.userIdNo, comment.mine);
                    }
                }
            });
            writeDate.setText(comment.getFormattedDate());
            // Gray4 is used for the fixed deleted-comment text, gray7 for normal content.
            contents.setTextColor(comment.deleted
                    ? fragment.getResources().getColor(R.color.gray4)
                    : fragment.getResources().getColor(R.color.gray7));
            contents.setText(buildContentText(fragment.getActivity(), comment));
            // Edit and delete appear only on the user's own comments that are not deleted; their
            // listeners are still attached when hidden.
            editButton.setVisibility(comment.mine && !comment.deleted ? View.VISIBLE : View.GONE);
            editButton.setOnClickListener(new SafeClickListener() {
                @Override
                public void onSafeClick(View view) {
                    fragment.editComment(comment);
                }
            });
            deleteButton.setVisibility(comment.mine && !comment.deleted ? View.VISIBLE : View.GONE);
            deleteButton.setOnClickListener(new SafeClickListener() {
                @Override
                public void onSafeClick(View view) {
                    fragment.deleteComment(comment);
                }
            });
            replyButton.setVisibility(comment.deleted ? View.GONE : View.VISIBLE);
            replyButton.setOnClickListener(new SafeClickListener() {
                @Override
                public void onSafeClick(View view) {
                    // The true flag marks this call as coming from the reply button, while the
                    // "more replies" link below passes false.
                    fragment.openReplies(comment, true);
                }
            });
            moreReplies.setVisibility((showMore && comment.replyCount > 0) ? View.VISIBLE : View.GONE);
            // The text is set even when the link is hidden, so a later rebind only has to toggle
            // visibility.
            moreReplies.setText(GlinkSdk.getString(R.string.replies_more_view, comment.replyCount));
            moreReplies.setOnClickListener(new SafeClickListener() {
                @Override
                public void onSafeClick(View view) {
                    fragment.openReplies(comment, false);
                }
            });
            // The first term reduces to "not showMore and the item is a top-level comment". For
            // example, with showMore true and replyCount 3 the link is visible, so the divider is
            // hidden. With showMore false on a reply and hideTopDivider false, every term is false
            // and the divider shows.
            commentDivider.setVisibility(!(showMore || !comment.isComment()) || hideTopDivider || moreReplies.getVisibility() == View.VISIBLE
                    ? View.GONE : View.VISIBLE);
        }
    }

    private CharSequence buildContentText(Context context, CommentRequests.CommentsResponse.CommonComment comment) {
        CharSequence contentsText;
        if (comment.deleted) {
            contentsText = GlinkSdk.getString(R.string.deleted_comment);
        } else {
            contentsText = new SpannableStringBuilder(comment.getContents());
            if (comment.mentions != null) {
                for (String replaceFrom : comment.mentions.keySet()) {
                    String replaceTo = comment.mentions.get(replaceFrom);
                    String fromString = '@' + replaceFrom;
                    int start = TextUtils.indexOf(contentsText, fromString);
                    if (start != -1) {
                        ((SpannableStringBuilder) contentsText).replace(start, start + fromString.length(), replaceTo);
                        int color = context.getResources().getColor(R.color.black2);
                        ((SpannableStringBuilder) contentsText).setSpan(new ForegroundColorSpan(color), start, start + replaceTo.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }
        }
        return contentsText;
    }
}
