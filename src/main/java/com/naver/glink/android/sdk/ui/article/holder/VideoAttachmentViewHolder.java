/*
 * Shows a video attachment as a thumbnail with a play button inside a box sized from the screen
 * sizes. Tapping the thumbnail plays at once on Wi-Fi; otherwise it shows a data alert whose
 * confirm button plays and whose cancel button closes it. playVideo hides the thumbnail and asks
 * the server for a play URL. When the server reports the video ready, it sets that URL on the
 * player with autoplay on and sends a play log. When encoding is not finished it shows an encoding
 * notice; on failure it brings the thumbnail back. The player's full-screen requests are passed to
 * the SDK, and player errors show the error view.
 */
package com.naver.glink.android.sdk.ui.article.holder;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.github.rtoshiro.view.video.FullscreenVideoLayout;
import com.github.rtoshiro.view.video.FullscreenVideoView;
import com.naver.glink.android.sdk.GlinkSdk;
import com.naver.glink.android.sdk.R;
import com.naver.glink.android.sdk.api.Responses;
import com.naver.glink.android.sdk.api.request.GRequests;
import com.naver.glink.android.sdk.api.request.Request;
import com.naver.glink.android.sdk.api.request.VideoPlayLogRequests;
import com.naver.glink.android.sdk.ui.article.ArticleFragment;
import com.naver.glink.android.sdk.ui.write.model.VideoAttachment;
import com.naver.glink.android.sdk.util.NetworkUtil;

public class VideoAttachmentViewHolder {
    private FrameLayout videoLayout;
    private FullscreenVideoLayout videoView;
    private View errorView;
    private View encodingLayout;
    private ImageView thumbImage;
    private ImageView thumbPlayButton;
    private View dataAlertLayout;
    private View confirmButton;
    private View cancelButton;

    public VideoAttachmentViewHolder(View view) {
        videoLayout = (FrameLayout) view.findViewById(R.id.videoview_layout);
        videoView = (FullscreenVideoLayout) view.findViewById(R.id.videoview);
        errorView = view.findViewById(R.id.video_error_view);
        encodingLayout = view.findViewById(R.id.video_encoding_layout);
        thumbImage = (ImageView) view.findViewById(R.id.video_thumb);
        thumbPlayButton = (ImageView) view.findViewById(R.id.video_thumb_play);
        dataAlertLayout = view.findViewById(R.id.video_data_alert_layout);
        confirmButton = view.findViewById(R.id.btn_confirm);
        cancelButton = view.findViewById(R.id.cancel);
    }

    /**
     * The layout box is sized before the videoView check, so the space is reserved even when the
     * layout has no player view.
     */
    public void bind(final ArticleFragment fragment, final VideoAttachment attachment) {
        if (fragment == null) return;

        ViewGroup.LayoutParams layoutParams = videoLayout.getLayoutParams();
        layoutParams.width = GlinkSdk.getScreenSizes().videoWidth;
        layoutParams.height = GlinkSdk.getScreenSizes().videoHeight;
        videoLayout.setLayoutParams(layoutParams);

        if (videoView == null) return;

        // Each bind hides every overlay and shows the thumbnail again, because the row may be
        // recycled from another video.
        dataAlertLayout.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        encodingLayout.setVisibility(View.GONE);
        thumbImage.setVisibility(View.VISIBLE);
        thumbPlayButton.setVisibility(View.VISIBLE);

        // Stops what a recycled player was playing and keeps the new one from starting on its own.
        videoView.reset();
        videoView.setShouldAutoplay(false);
        videoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        videoView.setOnFullScreenListener(new FullscreenVideoLayout.OnFullScreenListener() {
            @Override
            public void onFullScreen(boolean shouldBeFullscreen) {
                GlinkSdk.setFullscreen(shouldBeFullscreen, videoView, fragment.getActivity());
            }

            @Override
            public void onStateChanged(FullscreenVideoView.State newState) {

            }

            @Override
            public void onError() {
                errorView.setVisibility(View.VISIBLE);
            }
        });

        String url = attachment.getThumbnailUrl();
        // The same in-progress URL tag scheme as image attachments: the tag holds the URL of a
        // load in progress and is cleared on either outcome, so only loads running at the same
        // time are deduplicated.
        if (!TextUtils.equals(url, (String) thumbImage.getTag(R.id.glide_image_url_tag))) {
            thumbImage.setTag(R.id.glide_image_url_tag, url);
            Glide.with(fragment.getActivity())
                    .load(url)
                    .listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                            thumbImage.setTag(R.id.glide_image_url_tag, null);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            // The player view is made visible only after a thumbnail has loaded.
                            videoView.setVisibility(View.VISIBLE);
                            thumbImage.setTag(R.id.glide_image_url_tag, null);
                            return false;
                        }
                    })
                    .dontAnimate()
                    .into(thumbImage);
        }
        thumbImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Off Wi-Fi the user must confirm in the data alert before anything is requested.
                if (!NetworkUtil.isWifiConnected(fragment.getActivity())) {
                    dataAlertLayout.setVisibility(View.VISIBLE);
                } else {
                    playVideo(attachment.getVideoId(), fragment.getActivity());
                }
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dataAlertLayout.setVisibility(View.GONE);
                playVideo(attachment.getVideoId(), fragment.getActivity());
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dataAlertLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * seq is the video id sent to the play-URL request.
     */
    private void playVideo(final String seq, final Activity activity) {
        if (activity == null) return;

        thumbImage.setVisibility(View.GONE);
        thumbPlayButton.setVisibility(View.GONE);

        GRequests.playUrlRequest(seq).execute(activity, new com.naver.glink.android.sdk.api.listener.RequestListener<Responses.PlayUrlResponse>() {
            @Override
            public void onSuccess(final Responses.PlayUrlResponse responses) {
                // The URL is set on the UI thread, because the callback's thread is not assumed to
                // be the main one. The player is reset first unless it is idle, so a replay starts
                // cleanly. Any exception while setting the URI is printed and ignored, which
                // leaves the thumbnail hidden.
                if (responses.playUrl != null && activity != null && responses.isEncodingComplete) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Uri uri = Uri.parse(responses.playUrl);
                            try {
                                if (videoView.getState() != FullscreenVideoView.State.IDLE) {
                                    videoView.reset();
                                }
                                videoView.setVideoURI(uri);
                                videoView.setShouldAutoplay(true);
                                dataAlertLayout.setVisibility(View.GONE);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    });
                    sendPlayLog(seq, activity);
                } else if (!responses.isEncodingComplete) {
                    encodingLayout.setVisibility(View.VISIBLE);
                } else {
                    // A ready video with no URL goes through the failure path, which brings the
                    // thumbnail and play button back.
                    onFailure(responses, null);
                }

            }

            @Override
            public void onFailure(Responses.PlayUrlResponse response, VolleyError error) {
                thumbImage.setVisibility(View.VISIBLE);
                thumbPlayButton.setVisibility(View.VISIBLE);
            }
        });

    }

    /**
     * Nothing is sent when the log request comes back null. The result is handed to a plain
     * RequestListener with nothing overridden.
     */
    private void sendPlayLog(String seq, final Activity activity) {
        Request<VideoPlayLogRequests.PlayLogResponse> r = VideoPlayLogRequests.sendPlayLogRequest(seq);
        if (r != null) {
            r.execute(activity, new com.naver.glink.android.sdk.api.listener.RequestListener<VideoPlayLogRequests.PlayLogResponse>());
        }
    }
}
