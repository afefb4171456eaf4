/*
 * Classes that Gson fills from answers both cafes share: the cafe with its channel list, a member
 * with article counts, a join result and a video play URL. Each extends Response, so an error
 * object may arrive beside the fields.
 */
package com.naver.glink.android.sdk.api;

import com.naver.glink.android.sdk.model.LanguageCode;

import java.util.List;

/**
 * Answers of the cafe APIs that the local and the global cafe share.
 */
public class Responses {

    public static class CafeResponse extends Response {
        public int cafeId;
        public String cafeName;
        public int memberCount;
        public int channelId;
        /**
         * Stays -1 when the answer has no noticeMenuId, because Gson keeps the initializer value;
         * eventMenuId works the same way.
         */
        public int noticeMenuId = -1;
        public int eventMenuId = -1;
        public List<Channel> channels;

        /**
         * The channel this response is for, or null when the cafe has none.
         */
        public Channel getChannel() {
            // A linear search by id; for example, channelId 2 with channels [1, 2] returns the
            // second entry. With a null list or no match the result is null, and with duplicate
            // ids the first match wins.
            if (channels != null) {
                for (Channel channel : channels) {
                    if (channel.channelId == channelId) {
                        return channel;
                    }
                }
            }
            return null;
        }
    }

    public static class Channel {
        public int channelId;
        public String langCode;
        public String name;

        public LanguageCode getLangCode() {
            // Converted on each call, so changing langCode changes the result.
            return LanguageCode.fromCode(langCode);
        }
    }

    public static class MemberResponse extends Response {
        public String memberId;
        public String nickname;
        public int memberLevel;
        public String memberLevelName;
        public String profileImage;
        public int visitCount;
        public ArticleCount articleCount;

        public static class ArticleCount {
            public int write;
            public int comment;
            public int like;
        }
    }

    public static class JoinResponse extends Response {
    }

    public static class PlayUrlResponse extends Response {
        public String playUrl;
        public boolean isEncodingComplete;
    }
}
