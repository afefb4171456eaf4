package com.naver.glink.android.sdk.api;

import java.util.List;

/**
 * Answers of the global cafe's APIs and of the like API.
 */
public class GResponses {

    public static class ConnectionsResponse extends Response {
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
}
