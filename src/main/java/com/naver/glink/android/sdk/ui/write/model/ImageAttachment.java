package com.naver.glink.android.sdk.ui.write.model;

import android.net.Uri;

/**
 * An image of an article; a GIF has a still image and an animated one.
 */
public class ImageAttachment {
    private String url;
    private String gifUrl;
    private int width;
    private int height;

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * A GIF is recognised only by gifUrl being set. getGifUri is for GIFs alone, since Uri.parse
     * throws on a null text.
     */
    public boolean isGif() {
        return gifUrl != null;
    }

    public Uri getImageUri() {
        return Uri.parse(url);
    }

    public Uri getGifUri() {
        return Uri.parse(gifUrl);
    }
}
