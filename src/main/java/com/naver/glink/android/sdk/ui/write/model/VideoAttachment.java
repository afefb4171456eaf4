package com.naver.glink.android.sdk.ui.write.model;

/**
 * A video of an article: its thumbnail, and the id its play URL is asked for by.
 */
public class VideoAttachment {
    /**
     * Both fields have getters only. Nothing in this class sets them.
     */
    private String videoId;
    private String thumbnailUrl;

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public String getVideoId() {
        return videoId;
    }
}
