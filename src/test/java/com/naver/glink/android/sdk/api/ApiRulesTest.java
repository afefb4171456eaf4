/*
 * Builds response models straight from JSON literals with Gson and checks the rules their own
 * methods apply. These cover how language codes resolve, when a comment or reply page is the last
 * one, and how many reply pages a count needs. They also cover how a mention prefix and HTML
 * entities are handled, and how a member level is read from the extension string. Gson accepts the
 * unquoted names and single-quoted strings here because fromJson reads leniently.
 */
package com.naver.glink.android.sdk.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.naver.glink.android.sdk.api.request.CommentRequests.CommentsResponse;
import com.naver.glink.android.sdk.model.LanguageCode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The rules the comment and cafe jobs rest on, without a server.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiRulesTest {

    @Test
    public void languageCodes() {
        assertEquals(LanguageCode.CHINESE_SIMPLIFIED, LanguageCode.fromCode("zh_CN"));
        // Lookup is exact: upper-case "EN" and null both fall back to NONE rather than matching a
        // language.
        assertEquals(LanguageCode.NONE, LanguageCode.fromCode("EN"));
        assertEquals(LanguageCode.NONE, LanguageCode.fromCode(null));
        assertTrue(LanguageCode.fromCode("ko").isLocal());
        assertFalse(LanguageCode.ENGLISH.isLocal());
    }

    @Test
    public void lastRequestOfCommentAndReplyPages() {
        CommentsResponse.Result comments = result("{pageModel:{pageSize:10},commentList:[{commentNo:1}]}");
        // One comment against a page size of 10 is a short page, so it is the last; one comment
        // against a page size of 1 fills the page, so more may follow.
        assertTrue(comments.isLastRequest());
        assertFalse(result("{pageModel:{pageSize:1},commentList:[{commentNo:1}]}").isLastRequest());

        // With a parent present the page is a reply page, and a non-zero prevPage means older
        // replies remain; with no page model at all the result counts as last.
        assertFalse(result("{pageModel:{pageSize:10,prevPage:1},parent:{commentNo:9},commentList:[]}").isLastRequest());
        assertTrue(result("{pageModel:{pageSize:10,prevPage:0},parent:{commentNo:9},commentList:[]}").isLastRequest());
        assertTrue(result("{commentList:[]}").isLastRequest());
    }

    @Test
    public void commentRules() {
        // The boundary is pinned here: 20 replies still fit in 2 pages, while 21 need a third.
        assertEquals(3, comment("{replyCount:21}").getLastRepliesPage());
        assertEquals(2, comment("{replyCount:20}").getLastRepliesPage());

        CommentsResponse.CommonComment mention =
                comment("{contents:'@amy &lt;hi&gt; &amp; bye',mentions:{amy:'Amy'}}");
        // getContents only unescapes the entities, while getContentsForEditing also drops the
        // leading mention of the member listed in mentions.
        assertEquals("@amy <hi> & bye", mention.getContents());
        assertEquals("<hi> & bye", mention.getContentsForEditing());

        // The level is read from a JSON string inside the comment, and the entity-escaped form on
        // the next line parses too; a broken or absent extension gives the invalid constant.
        assertEquals(5, comment("{extension:'{\"cafeMemberLevel\":5}'}").getCafeMemberLevel());
        assertEquals(7, comment("{extension:'{&quot;cafeMemberLevel&quot;:7}'}").getCafeMemberLevel());
        assertEquals(CommentsResponse.CommonComment.INVALID_CAFE_MEMBER_LEVEL,
                comment("{extension:'{broken'}").getCafeMemberLevel());
        assertEquals(CommentsResponse.CommonComment.INVALID_CAFE_MEMBER_LEVEL,
                comment("{}").getCafeMemberLevel());
    }

    private static CommentsResponse.Result result(String json) {
        return new Gson().fromJson(json, CommentsResponse.Result.class);
    }

    private static CommentsResponse.CommonComment comment(String json) {
        return new Gson().fromJson(json, CommentsResponse.CommonComment.class);
    }
}
