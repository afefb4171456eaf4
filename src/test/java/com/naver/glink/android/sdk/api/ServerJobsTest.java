/*
 * Drives the SDK's request builders for comments, likes, play logs, video upload and cafe caching
 * against a CafeServer that setUp starts in English for each test and tearDown stops. Requests go
 * through run, which returns an outcome holding a success flag and the parsed response, so a test
 * can feed one response's fields into the next request. Cafe loading and the connections request
 * are awaited instead with idleUntil on a callback or a cache. The server also exposes what it
 * received, such as play logs and uploaded bytes, for checks after the SDK side finishes.
 */
package com.naver.glink.android.sdk.api;

import static com.naver.glink.android.sdk.StandInServer.*;
import static com.naver.glink.android.sdk.api.request.VideoUploadRequests.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.naver.glink.android.sdk.GlinkSdk;
import com.naver.glink.android.sdk.api.listener.RequestListener;
import com.naver.glink.android.sdk.api.request.CommentRequests;
import com.naver.glink.android.sdk.api.request.CommentRequests.CommentsResponse;
import com.naver.glink.android.sdk.api.request.LikeRequests;
import com.naver.glink.android.sdk.api.request.VideoPlayLogRequests;
import com.naver.glink.android.sdk.api.request.VideoUploadRequests.UploadKeyResponse;
import com.naver.glink.android.sdk.model.Comment;
import com.naver.glink.android.sdk.model.LanguageCode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import standin.server.CafeServer;

/**
 * The API jobs of the SDK's request classes against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerJobsTest {
    private CafeServer server;
    private Activity activity;

    @Before
    public void setUp() {
        server = start(LanguageCode.ENGLISH);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        // The member is signed out before the server goes away, so a sign-in does not carry into
        // the next test.
        signOut();
        server.stop();
    }

    @Test
    public void commentMentionEditReplyAndDelete() {
        load(LanguageCode.ENGLISH);
        signIn(activity, "sam");
        // A refCommentId of -1 makes a top-level comment; the reply further down passes the
        // parent's commentNo instead.
        Comment comment = comment("See <this> & that", -1);
        comment.mentionId = "amy";
        comment.mentionNickname = "Amy";
        // The second argument comes back as the saved comment's member level, checked below as
        // 110.
        assertTrue(run(activity, CommentRequests.saveRequest(comment, 110)).success);

        CommentsResponse.CommonComment saved =
                run(activity, CommentRequests.commentsRequest(3, -1)).response.result.commentList.get(0);
        // Setting mentionId makes the stored text start with "@amy ", while the nickname travels
        // in the mentions map.
        assertEquals("@amy See <this> & that", saved.getContents());
        assertEquals("Amy", saved.mentions.get("amy"));
        assertEquals(110, saved.getCafeMemberLevel());
        assertTrue(saved.mine);

        // Giving the comment the saved commentNo turns the same saveRequest into an edit, and the
        // mention prefix is kept on the new text.
        comment.id = saved.commentNo;
        comment.content = "Edited";
        assertEquals("@amy Edited",
                run(activity, CommentRequests.saveRequest(comment, 110)).response.result.comment.getContents());

        run(activity, CommentRequests.saveRequest(comment("A reply", saved.commentNo), 110));
        CommentsResponse.Result replies =
                run(activity, CommentRequests.repliesRequest(3, saved.commentNo, 1)).response.result;
        assertEquals(saved.commentNo, replies.parent.commentNo);
        assertEquals("A reply", replies.commentList.get(0).getContents());
        assertTrue(replies.isLastRequest());

        run(activity, CommentRequests.deleteRequest(3, saved));
        // A deleted comment stays in the list flagged as deleted rather than being removed.
        assertTrue(run(activity, CommentRequests.commentsRequest(3, -1)).response.result.commentList.get(0).deleted);
    }

    @Test
    public void likeAndUnlike() {
        load(LanguageCode.ENGLISH);
        GResponses.LikeCountResponse count = run(activity, LikeRequests.likeCountRequest(2)).response;
        signIn(activity, "sam");
        // likeRequest takes the count response read before signing in, and the next count must be
        // exactly one higher with isLiked set.
        assertTrue(run(activity, LikeRequests.likeRequest(2, count)).success);
        GResponses.LikeCountResponse liked = run(activity, LikeRequests.likeCountRequest(2)).response;
        assertEquals(count.likeCount + 1, liked.likeCount);
        assertTrue(liked.isLiked);

        assertTrue(run(activity, LikeRequests.deleteLikeRequest(2, liked)).success);
        assertEquals(count.likeCount, run(activity, LikeRequests.likeCountRequest(2)).response.likeCount);

        signOut();
        // After signOut the same request fails with an error that reports itself as a login error.
        Outcome<GResponses.LikeResponse> refused = run(activity, LikeRequests.likeRequest(2, count));
        assertFalse(refused.success);
        assertTrue(refused.response.getError().isLoginError());
    }

    @Test
    public void playLog() {
        assertTrue(run(activity, VideoPlayLogRequests.sendPlayLogRequest("v1")).success);
        assertTrue(server.playLogs().get(0).contains("\"vid\":\"v1\""));
        // With no log URL configured, sendPlayLogRequest builds no request and returns null.
        GlinkSdk.getConfig().serverUrls.videoLogUrl = null;
        assertNull(VideoPlayLogRequests.sendPlayLogRequest("v1"));
    }

    @Test
    public void uploadInTwoChunks() throws Exception {
        // 1000 bytes past CHUNK_SIZE forces a second, short chunk; the fixed seed keeps the
        // content the same on every run.
        byte[] bytes = new byte[CHUNK_SIZE + 1000];
        new Random(7).nextBytes(bytes);
        File file = File.createTempFile("movie", ".mp4");
        Files.write(file.toPath(), bytes);
        String name = file.getName();

        UploadKeyResponse key = run(activity, getUploadKey(bytes.length, name)).response;
        assertTrue(key.resultCode);
        // Each chunk names its index, length and file offset: chunk 0 covers bytes 0 to CHUNK_SIZE
        // - 1, and chunk 1 covers the last 1000 bytes from offset CHUNK_SIZE.
        assertTrue(run(activity, uploadMovieRequest(0, CHUNK_SIZE, key.key, file, 0)).response.resultCode);
        assertTrue(run(activity, uploadMovieRequest(1, 1000, key.key, file, CHUNK_SIZE)).response.resultCode);
        assertEquals(2, run(activity, getUploadInfo(key, bytes.length, name)).response.uploadedChunkNumber);
        // Completion lists the indices of the chunks that were sent, here "0,1", and the file the
        // server reassembles must equal the original bytes.
        assertTrue(run(activity, checkCompleteUpload(key.key, name, "0,1")).response.resultCode);
        List<String> thumbnails = run(activity, getUploadedVideoInfo(key.key, name)).response.data.thumbnailList;
        assertTrue(run(activity, sendLogoImage(key.key, name, thumbnails.get(0))).response.resultCode);
        assertArrayEquals(bytes, server.uploadedFile(key.key));
    }

    @Test
    public void cafeResponseCache() {
        // Loading in Korean also makes Korean the default locale, which the next line checks.
        assertEquals(100, load(LanguageCode.KOREAN).cafeId);
        assertEquals("ko", Locale.getDefault().getLanguage());
        CacheRequests.clearAllCaches();
        assertEquals(-1, CacheRequests.getChannelId());

        // NONE resolves to the cafe tagged ENGLISH with channel 11, and the same response object
        // is what forChannelsRequest holds in its cache.
        assertEquals(11, load(LanguageCode.NONE).channelId);
        assertSame(CacheRequests.getCafeResponse(), CacheRequests.forChannelsRequest.getCachedResponse());
        assertEquals("ENGLISH", CacheRequests.getCafeResponse().getTag());
        assertEquals(11, CacheRequests.getChannelId());
        // The listener overrides nothing, so the result is seen only through the connections cache
        // that idleUntil polls.
        CacheRequests.connectionsRequest.execute(activity, "all", new RequestListener<GResponses.ConnectionsResponse>());
        idleUntil(() -> CacheRequests.connectionsRequest.getCachedResponse() != null);
        assertEquals(2, CacheRequests.connectionsRequest.getCachedResponse().connections.size());

        server.stop();  // the cached response answers
        assertEquals(11, load(LanguageCode.ENGLISH).channelId);
        CacheRequests.clearAllCaches();
        assertNull(CacheRequests.getCafeResponse());
        assertNull(CacheRequests.forChannelsRequest.getCachedResponse());
        assertNull(CacheRequests.connectionsRequest.getCachedResponse());
    }

    private static Comment comment(String content, int refCommentId) {
        Comment comment = new Comment();
        comment.articleId = 3;
        comment.content = content;
        comment.refCommentId = refCommentId;
        return comment;
    }

    /** Loads the cafe response of the language, waiting for its success. */
    private Responses.CafeResponse load(LanguageCode language) {
        // The callback adds to a list because an inner class cannot assign a local; only onSuccess
        // is handled, so the wait ends only on success.
        List<Responses.CafeResponse> loaded = new ArrayList<>();
        CacheRequests.loadCafeResponse(activity, language, new RequestListener<Responses.CafeResponse>() {
            @Override
            public void onSuccess(Responses.CafeResponse response) {
                loaded.add(response);
            }
        });
        idleUntil(() -> !loaded.isEmpty());
        return loaded.get(0);
    }
}
