/*
 * Shows one image attached to an article, sized to the screen, and for GIFs plays the animation on
 * demand. bind sizes two overlapping image views and loads a still bitmap into the first. For
 * GIFs, a play button appears once the still has loaded; tapping it calls loadGif, which stops
 * GIFs in other visible rows, shows a spinner and loads the animation into the second view.
 * stopOtherGifs finds those rows through each list child's tag, which must hold its holder, and
 * calls their reset. reset returns a row to its still image and play button. Tapping either image
 * opens the full-screen viewer at this image's position among the article's images.
 */
package com.naver.glink.android.sdk.ui.article.holder;

import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.naver.glink.android.sdk.GlinkSdk;
import com.naver.glink.android.sdk.R;
import com.naver.glink.android.sdk.api.GResponses;
import com.naver.glink.android.sdk.ui.article.ArticleFragment;
import com.naver.glink.android.sdk.ui.article.ArticleImageViewer;
import com.naver.glink.android.sdk.ui.write.model.ImageAttachment;
import com.naver.glink.android.sdk.util.DisplayUtils;

public class ImageAttachmentViewHolder {

    /**
     * Reference width in pixels: attachments at most this wide get a proportional share of the
     * available width, and wider ones fill it.
     */
    private static final int MAX_IMAGE_WIDTH = 640;

    private ImageView imageView;
    private ImageView gifImageView;
    private ImageView playButton;
    private ProgressBar progressBar;

    /**
     * Kept per holder so the load callback and reset know whether this attachment should offer a
     * play button.
     */
    private boolean showPlayButton;

    public ImageAttachmentViewHolder(View view) {
        imageView = (ImageView) view.findViewById(R.id.image_view);
        gifImageView = (ImageView) view.findViewById(R.id.gif_image_view);
        playButton = (ImageView) view.findViewById(R.id.gif_play);
        progressBar = (ProgressBar) view.findViewById(R.id.gif_progress_bar);
    }

    /**
     * In landscape the full landscape width is used; otherwise five layout columns.
     */
    int getImageMaxWidth() {
        return GlinkSdk.isLandscape()
                ? GlinkSdk.getScreenSizes().landscapeWidth
                : GlinkSdk.getScreenSizes().columnWidth * 5;
    }

    public void bind(final ArticleFragment fragment, final ImageAttachment attachment, final GResponses.ArticleResponse response) {
        if (fragment == null) return;
        // A zero or negative size would divide by zero in the height calculation, so such
        // attachments are not bound at all.
        if (attachment.getWidth() <= 0 || attachment.getHeight() <= 0) return;

        showPlayButton = attachment.isGif();

        // 22dp of margin is taken from each side. With a 1080px max width and 22dp equal to 66px,
        // maxWidth is 948.
        int maxWidth = getImageMaxWidth() - DisplayUtils.dpToPx(22.0F) * 2;
        // images narrower than MAX_IMAGE_WIDTH are scaled down proportionally
        int imageWidth = attachment.getWidth() <= MAX_IMAGE_WIDTH
                ? maxWidth * attachment.getWidth() / MAX_IMAGE_WIDTH
                : maxWidth;
        // Height keeps the aspect ratio, using integer division. For example, a 320x240 attachment
        // gets width 948*320/640 = 474 and height 474*240/320 = 355.
        int imageHeight = imageWidth * attachment.getHeight() / attachment.getWidth();

        setSize(imageView, imageWidth, imageHeight);
        setSize(gifImageView, imageWidth, imageHeight);
        // The play button stays hidden until the still bitmap has loaded; the load listener
        // reveals it for GIFs.
        playButton.setVisibility(View.GONE);

        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.onAttachmentClick();
                loadGif(fragment, attachment, imageWidth, imageHeight);
            }
        });

        String url = attachment.getImageUri().toString();
        // The tag holds the URL of a load in progress, so a rebind with the same URL while it is
        // loading does not start a second request. Both callbacks clear the tag, so a later bind
        // loads again.
        if (!TextUtils.equals(url, (String) imageView.getTag(R.id.glide_image_url_tag))) {
            imageView.setTag(R.id.glide_image_url_tag, url);
            Glide.with(fragment.getActivity())
                    .load(url)
                    .asBitmap()
                    .override(imageWidth, imageHeight)
                    .dontAnimate()
                    .listener(new RequestListener<String, Bitmap>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                            imageView.setTag(R.id.glide_image_url_tag, null);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            imageView.setTag(R.id.glide_image_url_tag, null);
                            playButton.setVisibility(showPlayButton ? View.VISIBLE : View.GONE);
                            return false;
                        }
                    })
                    .into(imageView);
        }
        imageView.setVisibility(View.VISIBLE);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.onAttachmentClick();
                openImageViewer(fragment, attachment, response);
            }
        });

        // Stops any animation left from a previous bind of this recycled row and shows the still
        // image instead.
        Glide.clear(gifImageView);
        gifImageView.setVisibility(View.GONE);
        gifImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.onAttachmentClick();
                openImageViewer(fragment, attachment, response);
            }
        });

        progressBar.setVisibility(View.GONE);
    }

    private void openImageViewer(ArticleFragment fragment, ImageAttachment attachment, GResponses.ArticleResponse response) {
        // The viewer opens at this attachment's position in the article's slide list.
        int targetIndex = response.getAllImagesForSlide().indexOf(attachment);
        ArticleImageViewer.start(fragment.getActivity(), targetIndex, response.getAllImageUrlsForSlide());
    }

    /**
     * Shows the still image with a spinner while the GIF loads. The source file is kept in the
     * disk cache, and the frames are not transformed. On success the views swap, and on failure
     * reset restores the play button.
     */
    private void loadGif(ArticleFragment fragment, ImageAttachment attachment, int width, int height) {
        stopOtherGifs(fragment.getListView());

        imageView.setVisibility(View.VISIBLE);
        gifImageView.setVisibility(View.GONE);
        playButton.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);

        Glide.with(fragment.getActivity())
                .load(attachment.getGifUri())
                .asGif()
                .override(width, height)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .dontAnimate()
                .dontTransform()
                .listener(new RequestListener<Uri, GifDrawable>() {
                    @Override
                    public boolean onException(Exception e, Uri model, Target<GifDrawable> target, boolean isFirstResource) {
                        reset();
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GifDrawable resource, Uri model, Target<GifDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        imageView.setVisibility(View.GONE);
                        gifImageView.setVisibility(View.VISIBLE);
                        playButton.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);
                        return false;
                    }
                })
                .into(gifImageView);
    }

    private void stopOtherGifs(ListView listView) {
        for (int i = 0; i < listView.getChildCount(); i++) {
            View view = listView.getChildAt(i);
            // Rows holding other kinds of holders, or no tag, are skipped, and the calling row is
            // left alone.
            if (view != null && view.getTag() instanceof ImageAttachmentViewHolder) {
                ImageAttachmentViewHolder holder = (ImageAttachmentViewHolder) view.getTag();
                if (this != holder) {
                    holder.reset();
                }
            }
        }
    }

    /**
     * Public so other holders can stop this one.
     */
    public void reset() {
        Glide.clear(gifImageView);
        imageView.setVisibility(View.VISIBLE);
        gifImageView.setVisibility(View.GONE);
        playButton.setVisibility(showPlayButton ? View.VISIBLE : View.GONE);
        progressBar.setVisibility(View.GONE);
    }

    /**
     * The view must already have layout params, since they are changed in place and set back to
     * trigger a new layout.
     */
    private void setSize(View view, int width, int height) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        view.setLayoutParams(layoutParams);
    }
}
