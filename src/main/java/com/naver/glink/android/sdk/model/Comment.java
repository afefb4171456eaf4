package com.naver.glink.android.sdk.model;

/**
 * A comment being written: a new one while id is -1, a reply when refCommentId is set.
 */
public class Comment extends BaseModel {
    public int id = -1;
    public int articleId;
    public String content;
    public String mentionId;
    public String mentionNickname;
    /**
     * This stays -1 for a top-level comment. openReplies sets it to the replied comment's number.
     */
    public int refCommentId = -1;
}
