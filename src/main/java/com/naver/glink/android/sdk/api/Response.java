package com.naver.glink.android.sdk.api;

/**
 * Base of every response. A server that refuses a call answers with an error object, whose code
 * tells the screens what the member has to do next.
 */
public class Response {
    public String message;
    /**
     * Any non-null error makes Request report the answer as a failure, even on a successful HTTP
     * status.
     */
    private Error error;
    /**
     * Transient, so Gson neither reads nor writes it and it is only set in code, as by
     * CacheRequest.
     */
    private transient String tag;

    public String getMessage() {
        return message;
    }

    public Error getError() {
        return error;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public static class Error {
        public static final String LOGIN_REQUIRED = "LOGIN_REQUIRED";
        public static final String NEED_JOIN = "NEED_JOIN";
        public static final String PENDING_JOIN = "PENDING_JOIN";
        public static final String AGREE_TERMS = "AGREE_TERMS";

        public String code;
        public String errorMessage;

        public boolean isLoginError() {
            // The constant is compared first, so a null code matches none of these.
            return LOGIN_REQUIRED.equals(code);
        }

        public boolean isNeedJoinError() {
            return NEED_JOIN.equals(code);
        }

        public boolean isPendingJoinError() {
            return PENDING_JOIN.equals(code);
        }

        public boolean isAgreeTermsError() {
            return AGREE_TERMS.equals(code);
        }
    }
}
