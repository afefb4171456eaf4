/*
 * Classes that Gson fills from the JSON answers of the global cafe's API and of the like API,
 * matched by field name. Each extends Response, so a refused call still carries its error object
 * next to these fields. The article, image and video lists start empty, so an answer without those
 * arrays reads as no items; the connections list has no initializer and stays null instead.
 */
package com.naver.glink.android.sdk.api;

import com.naver.glink.android.sdk.ui.write.model.ImageAttachment;
import com.naver.glink.android.sdk.ui.write.model.VideoAttachment;
import com.naver.glink.android.sdk.util.DateUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Answers of the global cafe's APIs and of the like API.
 */
public class GResponses {

    public static class ConnectionsResponse extends Response {
        /**
         * Null when the answer has no connections array, since nothing initializes it.
         */
        public List<Connection> connections;

        public static class Connection {
            public int cafeId;
            public String cafeName;
        }
    }

    /**
     * The guest token and timestamp go back with the next like or unlike.
     */
    public static class LikeCountResponse extends Response {
        public String guestToken;
        public String timestamp;
        public int likeCount;
        public boolean isLiked;
    }

    public static class LikeResponse extends Response {
    }

    public static class ArticlesResponse extends Response {
        /**
         * Starts as an immutable empty list; Gson replaces it only when the answer holds an
         * articles array.
         */
        public List<ArticleItem> articles = Collections.emptyList();

        public static class ArticleItem {
            public int articleId;
            public String subject;
            public String writerNickname;
            public int commentCount;
            public String writeDateTime;
        }
    }

    public static class ArticleResponse extends Response {
        public int articleId;
        public String menuName;
        public String subject;
        public String writerId;
        public String writerNickname;
        public String writerProfileImageUrl;
        public int writerMemberLevel;
        public String writerMemberTypeName;
        /** True when the viewer wrote the article. */
        public boolean isWriter;
        public String writeDateTime;
        public int readCount;
        public String content;
        public List<ImageAttachment> images = Collections.emptyList();
        public List<VideoAttachment> videos = Collections.emptyList();

        /**
         * The raw string stays as received; only this getter formats it, through
         * DateUtils.formatDate.
         */
        public String getFormattedWriteDateTime() {
            return DateUtils.formatDate(writeDateTime);
        }

        public List<ImageAttachment> getAllImagesForSlide() {
            // Returns the same list the response holds, not a copy.
            return images;
        }

        public ArrayList<String> getAllImageUrlsForSlide() {
            // Each image's URI becomes a string in list order; for example, two images give a
            // two-element list, and an empty images list gives an empty one.
            ArrayList<String> urls = new ArrayList<>();
            for (ImageAttachment image : images) {
                urls.add(image.getImageUri().toString());
            }
            return urls;
        }
    }
}
