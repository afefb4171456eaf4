/*
 * Builds the HTTP requests for listing, posting, updating and deleting comments and replies, and
 * defines the JSON models they return. Every request goes through the private request helper to
 * the plug host with a timeout of 10000, and starts from defaultParameters, which ties the
 * comments to the SDK group, the cached channel id and the given article. Posting and deleting
 * return a CommentPostResponse, while listing returns a CommentsResponse whose Result knows how to
 * detect the last page. CommonComment turns the raw server fields into display values and caches
 * some of them on first use.
 */
package com.naver.glink.android.sdk.api.request;

import android.text.Html;
import android.text.TextUtils;

import com.android.volley.Request.Method;
import com.google.gson.GsonBuilder;
import com.naver.glink.android.sdk.GlinkSdk;
import com.naver.glink.android.sdk.api.CacheRequests;
import com.naver.glink.android.sdk.api.Response;
import com.naver.glink.android.sdk.login.neoid.NeoIdHelper;
import com.naver.glink.android.sdk.model.BaseModel;
import com.naver.glink.android.sdk.model.Comment;
import com.naver.glink.android.sdk.util.ContentUtils;
import com.naver.glink.android.sdk.util.DateUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CommentRequests {
    /**
     * Used both as the pageSize sent with list requests and in getLastRepliesPage.
     */
    public static final int PAGE_SIZE = 10;

    /**
     * A comment id of -1 creates a new comment; any other id updates that comment through the
     * update endpoint.
     */
    public static Request<CommentPostResponse> saveRequest(Comment comment, int cafeMemberLevel) {
        String url = "/cbox/v2_neo_create_json.json";

        Map<String, String> params = defaultParameters(comment.articleId);
        params.put("objectUrl", "http://www.naver.com");
        params.put("commentType", "txt");
        params.put("resultType", "comment");
        // The member level goes to the server as the JSON "extension" field; getCafeMemberLevel
        // reads it back from fetched comments.
        if (cafeMemberLevel != CommentsResponse.CommonComment.INVALID_CAFE_MEMBER_LEVEL) {
            params.put("extension", new CommentsResponse.Extension(cafeMemberLevel).toJsonString());
        }

        // With a mention, the text is sent as "@id text", for example "@abc hello" for mention id
        // "abc".
        if (TextUtils.isEmpty(comment.mentionId)) {
            params.put("contents", comment.content);
        } else {
            params.put("contents", String.format("@%s %s", comment.mentionId, comment.content));
        }
        // A refCommentId other than -1 makes this a reply to that comment.
        if (comment.refCommentId != -1) {
            params.put("parentCommentNo", String.valueOf(comment.refCommentId));
        }

        // The mention id and nickname go into the URL's query string as "mentions[id]=nickname"
        // (encoded by RequestHelper), not into the form parameters.
        String mention = "";
        if (!TextUtils.isEmpty(comment.mentionId)) {
            Map<String, String> mentions = new HashMap<>();
            mentions.put("mentions[" + comment.mentionId + "]", comment.mentionNickname);
            mention = "?" + RequestHelper.makeQueryString(mentions);
        }

        Request<CommentPostResponse> request;
        if (comment.id == -1) {
            request = post(url + mention, params, CommentPostResponse.class);
        } else {    // update
            url = "/cbox/v2_neo_update_json.json";
            params.put("commentNo", String.valueOf(comment.id));
            request = post(url + mention, params, CommentPostResponse.class);
        }

        return request;
    }

    /**
     * Only the comment number and the article are needed to identify the comment to delete.
     */
    public static Request<CommentPostResponse> deleteRequest(int articleId, CommentsResponse.CommonComment comment) {
        final Map<String, String> params = defaultParameters(articleId);
        params.put("commentNo", String.valueOf(comment.commentNo));
        params.put("resultType", "comment");
        return post("/cbox/v2_neo_delete_json.json", params, CommentPostResponse.class);
    }

    /**
     * @param articleId         Article ID for comments. (it's categoryId)
     * @param lastCommentId     Last comment ID of previous list
     * @return  request object
     */
    public static Request<CommentsResponse> commentsRequest(int articleId, int lastCommentId) {
        // Newest first; lastCommentId acts as a cursor, and -1 loads the first page.
        final Map<String, String> params = defaultParameters(articleId);
        params.put("sort", "new");
        params.put("pageSize", String.valueOf(PAGE_SIZE));
        if (lastCommentId != -1) {
            params.put("current", String.valueOf(lastCommentId));
        }
        return get("/cbox/v2_neo_list_json.json", params, CommentsResponse.class);
    }

    /**
     * Replies are fetched oldest first by page number, unlike top-level comments, which use a
     * cursor.
     */
    public static Request<CommentsResponse> repliesRequest(int articleId, int commentId, int page) {
        final Map<String, String> params = defaultParameters(articleId);
        params.put("sort", "old");
        params.put("page", String.valueOf(page));
        params.put("pageSize", String.valueOf(PAGE_SIZE));
        if (commentId != -1) {
            params.put("parentCommentNo", String.valueOf(commentId));
        }
        return get("/cbox/v2_neo_list_json.json", params, CommentsResponse.class);
    }


    private static <T extends Response> Request<T> get(String path,
                                                      Map<String, String> parameters,
                                                      Class<T> responseClass) {
        return request(Method.GET, path, parameters, responseClass);
    }

    private static <T extends Response> Request<T> post(String path,
                                                        Map<String, String> parameters,
                                                        Class<T> responseClass) {
        return request(Method.POST, path, parameters, responseClass);
    }

    private static <T extends Response> Request<T> request(int method, String path,
                                                          Map<String, String> parameters,
                                                          Class<T> responseClass) {
        // All comment endpoints share this base; the path is appended to it by the builder.
        String baseUrl = GlinkSdk.getConfig().serverUrls.plugHost + "/plug";

        Builders.Builder builder = Builders.commentBuilder(method, baseUrl, path, parameters, null, responseClass);
        final int timeout = 10000;
        return new Request(builder, timeout);
    }

    /**
     * objectId joins the group id and the cached channel id, for example group 5 and channel 12
     * give "5_12"; with no cafe data cached it becomes "5_-1".
     */
    static Map<String, String> defaultParameters(int articleId) {
        final Map<String, String> params = new HashMap<>();
        params.put("lang", RequestHelper.getLangCode());
        params.put("pool", "cbox2");
        params.put("clientType", "app-android");
        params.put("ticket", "glink");
        params.put("snsCode", NeoIdHelper.getSnsCode(GlinkSdk.getContext()));

        final int groupId = GlinkSdk.getConfig().serviceInfo.groupId,
                  channelId = CacheRequests.getChannelId();
        params.put("groupId", String.valueOf(groupId));
        params.put("objectId", groupId + "_" + channelId);
        // The article id is sent as categoryId, so comments are grouped per article.
        params.put("categoryId", String.valueOf(articleId));

        return params;
    }


    public static class CommentPostResponse extends CommentResponse<CommentPostResponse.Result> {
        public static class Result {
            public CommentsResponse.CommonComment parent;
            public CommentsResponse.CommonComment comment;
            /**
             * Starts as an empty Count, so a response built through the no-arg constructor without
             * a count field reads zeros instead of null.
             */
            public CommentsResponse.Count count = CommentsResponse.Count.nullCount();
        }
    }

    public static class CommentsResponse extends CommentResponse<CommentsResponse.Result> {
        public static class Result {
            public Page pageModel;
            public Count count = Count.nullCount();
            public CommonComment parent;
            public List<CommonComment> commentList = Collections.emptyList();

            /**
             * Callers must make sure commentList is not empty; get(-1) throws on an empty list.
             */
            public int getLastCommentNo() {
                return commentList.get(commentList.size() - 1).commentNo;
            }

            /**
             * Top-level lists (no parent) end when fewer than pageSize items arrive, e.g. 7 of 10;
             * reply lists end when prevPage is 0.
             */
            public boolean isLastRequest() {
                if (pageModel == null)
                    return true;    // Treats null as last request

                boolean last;
                if (parent == null) {
                    last = this.commentList.size() < pageModel.pageSize;
                } else {
                    last = pageModel.prevPage == 0;
                }
                return last;
            }

            /**
             * Works on a copy, so commentList itself keeps the server's order.
             */
            public List<CommonComment> getReversedComments() {
                List<CommonComment> commentList = new ArrayList<>(this.commentList);
                Collections.reverse(commentList);   // Reverses the order of comments
                return commentList;
            }
        }

        public static class Page {
            public int totalRows;
            public int indexSize;
            public int pageSize;
            public int totalPages;
            public int startRow;
            public int endRow;
            public int startIndex;
            public int page;
            public int lastPage;
            public int firstPage;
            public int prevPage;
            public int nextPage;
        }

        public static class Count {
            static Count nullCount() {
                return new Count();
            }
            public int total;
            public int comment;
            public int reply;
            public int exposeCount;
        }

        public static class CommonComment extends BaseModel {
            public static final int INVALID_CAFE_MEMBER_LEVEL = -1;

            public int commentNo;
            public String userIdNo;
            public String userName;
            public String userProfileImage;
            // Content from server has escape characters, see unescapeContents
            private String contents;

            public String regTimeGmt;
            public String formattedDate;    // Formatted text

            public boolean manager;
            public boolean mine;
            public int replyCount;
            public int parentCommentNo;
            public int replyLevel;
            public boolean deleted;
            public boolean visible;
            public boolean open;
            public int status;
            public String extension;
            public String lang;

            public List<CommonComment> replyList = Collections.emptyList();             // replies
            public Map<String, String> mentions = Collections.emptyMap();   // mention ID -> nickname

            private String unescapeContents; // cache


            /**
             * Formats lazily and keeps the result, so later calls reuse it; a value already set is
             * returned as is.
             */
            public String getFormattedDate() {
                if (formattedDate == null)
                    formattedDate = DateUtils.formatDate(regTimeGmt);
                return formattedDate;
            }

            public boolean isComment() {
                return !isReply();
            }

            /**
             * Level 1 and below count as top-level comments.
             */
            public boolean isReply() {
                return replyLevel > 1;
            }

            /**
             * Rounds up: 23 replies give 2 full pages plus 1, so 3; 20 replies give 2; 0 replies
             * give 0.
             */
            public int getLastRepliesPage() {
                int lastPage = replyCount / PAGE_SIZE;
                if (replyCount % PAGE_SIZE > 0)   // Exists more reply
                    lastPage += 1;
                return lastPage;
            }

            /**
             * @return Unescaped content for displaying UI.
             */
            public String getContents() {
                // Unescaped once and cached; later changes to contents are not seen.
                if (unescapeContents == null) {
                    unescapeContents = ContentUtils.unescape(contents);
                }
                return unescapeContents;
            }

            /**
             * @return Contents without the leading "@mentionId " parts.
             */
            public String getContentsForEditing() {
                // replace removes every "@id " token found anywhere in the text, e.g. "@abc hello"
                // becomes "hello" when "abc" is a mention key.
                String content = getContents();

                if (mentions != null) {
                    for (String userIdNo : mentions.keySet()) {
                        content = content.replace("@" + userIdNo + " ", "");
                    }
                }
                return content;
            }


            public boolean hasMention() {
                return mentions != null && !mentions.isEmpty();
            }

            /**
             * Returns the first key in the map's iteration order; with several mentions, which one
             * that is depends on the map.
             */
            public String getMentionId() {
                if (hasMention()) {
                    Iterator<String> iterator = mentions.keySet().iterator();
                    return iterator.hasNext() ? iterator.next() : null;
                }
                return null;
            }

            public String getMentionNickname() {
                return hasMention() ? mentions.get(getMentionId()) : null;
            }

            public int getCafeMemberLevel() {
                int cafeMemberLevel;
                try {
                    // The extension may arrive HTML-escaped, so Html.fromHtml decodes it before
                    // Gson parses the JSON.
                    String plainExtension = TextUtils.isEmpty(extension) ? null : Html.fromHtml(extension).toString();
                    cafeMemberLevel = TextUtils.isEmpty(plainExtension) ?
                            INVALID_CAFE_MEMBER_LEVEL : new GsonBuilder().create().fromJson(plainExtension, Extension.class).cafeMemberLevel;
                } catch (Exception e) {
                    cafeMemberLevel = INVALID_CAFE_MEMBER_LEVEL;
                }
                return cafeMemberLevel;
            }
        }

        /**
         * Extra information as JSON on GlinkSDK comment
         */
        public static class Extension extends BaseModel {
            // Cafe member level of the member who posted comment
            public final int cafeMemberLevel;

            Extension(int cafeMemberLevel) {
                this.cafeMemberLevel = cafeMemberLevel;
            }
        }
    }

    /**
     * Shared envelope of every comment response: status fields plus a typed result.
     */
    public static class CommentResponse<T> extends Response {
        public int code;
        public String country;

        public boolean success;
        public T result;

        public String date;
        public String lang;

        @Override
        public String getMessage() {
            // Returns the message field inherited from Response.
            return message;
        }
    }
}
