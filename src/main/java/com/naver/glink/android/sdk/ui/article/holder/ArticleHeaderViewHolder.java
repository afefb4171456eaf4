/*
 * Fills the author header at the top of an article from an article response. The writer's profile
 * picture is loaded with Glide and cropped to a circle, and the staff badge, nickname, member
 * type, write date and read, like and comment counts are set. Taps on the picture or nickname open
 * the writer's profile, and a tap on the like count toggles the like. The constructor looks up
 * every child view once, so bind can be called again on the same views with fresh data; when the
 * fragment is null, bind leaves every view untouched.
 */
package com.naver.glink.android.sdk.ui.article.holder;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.naver.glink.android.sdk.R;
import com.naver.glink.android.sdk.api.GResponses;
import com.naver.glink.android.sdk.api.request.CommentRequests;
import com.naver.glink.android.sdk.ui.article.ArticleFragment;
import com.naver.glink.android.sdk.util.ContentUtils;
import com.naver.glink.android.sdk.util.SafeClickListener;

public class ArticleHeaderViewHolder {
    private final ImageView profileImage;
    private final ImageView staffImage;
    private final TextView nickname;
    private final TextView level;
    private final TextView writeDate;
    private final TextView readCount;
    private final TextView likeCount;
    private final TextView commentsCount;

    public ArticleHeaderViewHolder(View view) {
        profileImage = (ImageView) view.findViewById(R.id.writer_profile_image);
        staffImage = (ImageView) view.findViewById(R.id.staff_image);
        nickname = (TextView) view.findViewById(R.id.writer_nickname);
        level = (TextView) view.findViewById(R.id.writer_level);
        writeDate = (TextView) view.findViewById(R.id.write_date);
        readCount = (TextView) view.findViewById(R.id.read_count);
        likeCount = (TextView) view.findViewById(R.id.like_count);
        commentsCount = (TextView) view.findViewById(R.id.comments_count);
    }

    /**
     * Response must be non-null whenever fragment is non-null, because its fields are read
     * directly. A null commentCount, or a likeCountFromService of -1, leaves that count as it was,
     * so a later call can fill it in once it is known.
     */
    public void bind(final ArticleFragment fragment, final GResponses.ArticleResponse response, CommentRequests.CommentsResponse.Count commentCount,
                     boolean isLiked, int likeCountFromService) {
        if (fragment != null) {
            Glide.with(fragment.getActivity())
                    .load(response.writerProfileImageUrl)
                    .asBitmap()
                    .placeholder(R.drawable.gl_icon_profile)
                    .fitCenter()
                    .into(new BitmapImageViewTarget(profileImage) {
                        // Runs when the bitmap arrives, possibly after the fragment has left its
                        // activity, so the activity is fetched again here rather than captured at
                        // bind time.
                        @Override
                        protected void setResource(Bitmap resource) {
                            Activity activity = fragment.getActivity();
                            // With no activity there are no resources to build the drawable from,
                            // so the loaded bitmap is not shown.
                            if (activity != null) {
                                RoundedBitmapDrawable circularBitmapDrawable =
                                        RoundedBitmapDrawableFactory.create(activity.getResources(), resource);
                                // setCircular crops the bitmap to a circle whose diameter is its
                                // shorter side, giving a round avatar.
                                circularBitmapDrawable.setCircular(true);
                                setDrawable(circularBitmapDrawable);
                            }
                        }
                    });
            // The picture and the nickname both lead to the same profile call, using the writer id
            // and the isWriter flag from the response.
            profileImage.setOnClickListener(new SafeClickListener() {
                @Override
                public void onSafeClick(View view) {
                    fragment.showUserProfile(response.writerId, response.isWriter);
                }
            });
            // Whether the staff badge shows is decided from the writer's member level by the
            // fragment's shared helper, which comment rows also use.
            ArticleFragment.bindStaffImage(staffImage, response.writerMemberLevel);

            nickname.setText(response.writerNickname);
            nickname.setOnClickListener(new SafeClickListener() {
                @Override
                public void onSafeClick(View view) {
                    fragment.showUserProfile(response.writerId, response.isWriter);
                }
            });
            level.setText(response.writerMemberTypeName);
            writeDate.setText(response.getFormattedWriteDateTime());
            readCount.setText(ContentUtils.formatCount(fragment.getActivity(), response.readCount));
            // -1 means the like count is not known yet
            if (likeCountFromService != -1) {
                likeCount.setText(ContentUtils.formatCount(fragment.getActivity(), likeCountFromService));
                // The pressed heart marks an article the user has already liked; the icon is
                // swapped only together with a known count.
                int leftImageResource = isLiked ? R.drawable.gl_ls_icon_detail_like_pressed : R.drawable.gl_ls_icon_detail_like;
                likeCount.setCompoundDrawablesWithIntrinsicBounds(leftImageResource, 0, 0, 0);
            }
            // The listener is installed even while the count is still unknown, so tapping toggles
            // the like before the count arrives.
            likeCount.setOnClickListener(new SafeClickListener() {
                @Override
                public void onSafeClick(View view) {
                    fragment.toggleLike();
                }
            });
            if (commentCount != null) {
                // Only the top-level comment field of the count is shown here.
                commentsCount.setText(ContentUtils.formatCount(fragment.getActivity(), commentCount.comment));
            }
        }
    }
}
