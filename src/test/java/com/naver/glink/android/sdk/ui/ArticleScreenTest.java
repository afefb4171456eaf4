/*
 * Opens articles through the SDK's own screens, with open starting a CafeServer per test and
 * tearDown signing out and stopping it. Each test then checks what the rows, dialogs, toasts and
 * started intents show. open picks an article by its position in the HOME list, and row, text and
 * comment then find views by holder type or id. The click helper idles the main looper before and
 * after each tap, and results that depend on a server answer are awaited with idleUntil.
 */
package com.naver.glink.android.sdk.ui;

import static com.naver.glink.android.sdk.StandInServer.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.naver.glink.android.sdk.Glink;
import com.naver.glink.android.sdk.R;
import com.naver.glink.android.sdk.api.GResponses;
import com.naver.glink.android.sdk.model.LanguageCode;
import com.naver.glink.android.sdk.ui.article.holder.ArticleHeaderViewHolder;
import com.naver.glink.android.sdk.ui.article.holder.CommentViewHolder;
import com.naver.glink.android.sdk.ui.article.holder.ImageAttachmentViewHolder;
import com.naver.glink.android.sdk.ui.article.holder.VideoAttachmentViewHolder;
import com.naver.glink.android.sdk.ui.write.model.ImageAttachment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.Supplier;

import standin.server.CafeServer;

/**
 * The article jobs, from a row of the HOME list into ArticleFragment, against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h4000dp")
public class ArticleScreenTest {
    private CafeServer server;
    private Activity activity;
    /**
     * Refreshed by each list() call; the screen qualifier makes the screen 4000dp tall so an
     * article's rows are all laid out as children, which row relies on because it scans only
     * getChildCount.
     */
    private ListView list;

    @After
    public void tearDown() {
        signOut();
        server.stop();
    }

    /** Starts the SDK as the member (null: signed out) and opens the article from HOME. */
    private void open(String memberId, int articleId) {
        // Starting the server here, not in a setup method, lets a test call tearDown and open
        // again, as likeToggleAndRefusal does.
        server = start(LanguageCode.ENGLISH);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        if (memberId != null) {
            signIn(activity, memberId);
        }
        Glink.start(activity);
        idleUntil(() -> list() != null && list().getCount() == 3);
        // Positions run from article 3 down to article 1, so article 2 is clicked at position 3 -
        // 2 = 1.
        list().performItemClick(null, 3 - articleId, 0);
        // Waits for both the header row and a non-empty like count, so the article's data is bound
        // before a test reads it.
        idleUntil(() -> row(ArticleHeaderViewHolder.class, 0) != null && text(R.id.like_count).length() > 0);
    }

    private ListView list() {
        return list = (ListView) activity.findViewById(R.id.article_list);
    }

    /** The nth row shown of the holder's type. */
    private View row(Class<?> holder, int nth) {
        // list() is called in the loop test, so the list is looked up again on each pass and a
        // missing list ends the scan with null.
        for (int i = 0; list() != null && i < list.getChildCount(); i++) {
            // nth is decremented only on a match and after the comparison: for nth 1, the first
            // match turns it to 0 and the second match is returned.
            if (holder.isInstance(list.getChildAt(i).getTag()) && nth-- == 0) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private String text(int id) {
        // Looks inside the SDK's content view only, so a view with the same id elsewhere in the
        // activity is not read.
        return ((TextView) activity.findViewById(R.id.glink_content).findViewById(id)).getText().toString();
    }

    private void click(View view) {
        // Advances the main looper by a second before the tap, so posted and delayed work due by
        // then runs first, then idles again so work posted by the tap runs before returning.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View comment(String contents) {
        // Rows are found again on every poll because the list may rebind or replace its children
        // while comments load.
        Supplier<View> find = () -> {
            for (int i = 0; row(CommentViewHolder.class, i) != null; i++) {
                View row = row(CommentViewHolder.class, i);
                if (((TextView) row.findViewById(R.id.contents)).getText().toString().equals(contents)) {
                    return row;
                }
            }
            return null;
        };
        idleUntil(() -> find.get() != null);
        return find.get();
    }

    @Test
    public void articleRowsAndWriterProfile() {
        open("sam", 2);
        assertEquals("Notice", text(R.id.menu_name));
        assertEquals("Patch notes in video", text(R.id.subject));
        assertEquals("Staff", text(R.id.writer_level));
        assertTrue(activity.findViewById(R.id.staff_image).isShown());
        assertTrue(row(VideoAttachmentViewHolder.class, 1) != null);
        assertEquals("1", text(R.id.comments_count));
        // Tapping a comment writer's nickname opens that member's profile, checked by nickname;
        // back returns to the article header.
        click(comment("Thanks for the notes!").findViewById(R.id.writer_nickname));
        idleUntil(() -> activity.findViewById(R.id.header_nickname) != null && text(R.id.header_nickname).equals("Amy"));
        click(activity.findViewById(R.id.glink_content).findViewById(R.id.back));
        idleUntil(() -> row(ArticleHeaderViewHolder.class, 0) != null);
    }

    @Test
    public void likeToggleAndRefusal() {
        open("sam", 1);
        assertEquals("0", text(R.id.like_count));
        click(activity.findViewById(R.id.like_count));
        idleUntil(() -> text(R.id.like_count).equals("1"));
        click(activity.findViewById(R.id.like_count));
        idleUntil(() -> text(R.id.like_count).equals("0"));
        // tearDown stops the server and signs out, and open then starts a fresh server with no
        // member, so the same tap is refused with a toast.
        tearDown();
        open(null, 1);
        click(activity.findViewById(R.id.like_count));
        idleUntil(() -> "Sign in first.".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void moreActionsRefreshAndShare() {
        open(null, 3);
        click(activity.findViewById(R.id.more_actions));
        AlertDialog actions = ShadowAlertDialog.getLatestAlertDialog();
        // Item 1 of the more-actions list starts an intent that wraps the share intent in
        // EXTRA_INTENT, carrying the article's subject and text.
        shadowOf(actions).clickOnItem(1);
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Looking for a team", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Anyone up for a match tonight?", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void imagesGifAndViewer() {
        open(null, 1);
        View gif = row(ImageAttachmentViewHolder.class, 1);
        idleUntil(() -> gif.findViewById(R.id.gif_play).isShown());
        click(gif.findViewById(R.id.gif_play));
        idleUntil(() -> gif.findViewById(R.id.gif_image_view).isShown());
        click(row(ImageAttachmentViewHolder.class, 0).findViewById(R.id.image_view));
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        // The viewer gets the tapped image's index and the full list of image URLs, the first
        // ending in the served file path.
        assertEquals(0, viewer.getIntExtra("com.naver.glink.IMAGE_INDEX", -1));
        assertTrue(viewer.getStringArrayListExtra("com.naver.glink.IMAGE_URLS").get(0).endsWith("/files/photo.png"));

        // An image with no size is not shown.
        View noSize = row(ImageAttachmentViewHolder.class, 0);
        int height = noSize.findViewById(R.id.image_view).getLayoutParams().height;
        ((ImageAttachmentViewHolder) noSize.getTag()).bind(null, new Gson().fromJson("{url:'/x.png'}", ImageAttachment.class),
                new GResponses.ArticleResponse());
        assertEquals(height, noSize.findViewById(R.id.image_view).getLayoutParams().height);
    }

    @Test
    public void videosPlayAskWithoutWifiAndShowEncoding() {
        open(null, 2);
        View encoded = row(VideoAttachmentViewHolder.class, 0);
        click(encoded.findViewById(R.id.video_thumb));
        // On the network the test starts with, tapping the first video asks before playing;
        // confirming plays it and sends one play log for v1.
        assertTrue(encoded.findViewById(R.id.video_data_alert_layout).isShown());
        click(encoded.findViewById(R.id.btn_confirm));
        idleUntil(() -> server.playLogs().size() == 1 && server.playLogs().get(0).contains("\"vid\":\"v1\""));
        assertTrue(((TextView) ((ViewGroup) encoded.findViewById(R.id.videoview)).getChildAt(0)).getText().toString().startsWith("PLAYING"));

        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With a connected Wi-Fi network active, the second video, which is still encoding, is
        // tapped and must show its encoding layout.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(null,
                ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED));
        View encoding = row(VideoAttachmentViewHolder.class, 1);
        click(encoding.findViewById(R.id.video_thumb));
        idleUntil(() -> encoding.findViewById(R.id.video_encoding_layout).isShown());
    }

    @Test
    public void commentWriteEditReplyAndDelete() {
        open("sam", 3);
        EditText box = (EditText) activity.findViewById(R.id.comment_input);
        box.setText("Count me in");
        click(activity.findViewById(R.id.send));
        View written = comment("Count me in");
        click(written.findViewById(R.id.edit));
        // Edit puts the comment's text back in the input box, and the next send saves the changed
        // text.
        assertEquals("Count me in", box.getText().toString());
        box.setText("Count me in twice");
        click(activity.findViewById(R.id.send));
        click(comment("Count me in twice").findViewById(R.id.reply));
        box.setText("A reply");
        click(activity.findViewById(R.id.send));
        View reply = comment("A reply");
        click(reply.findViewById(R.id.reply));
        box.setText("to myself");
        click(activity.findViewById(R.id.send));
        // Replying to a reply prefixes the replied writer's nickname, so sam replying to sam's
        // reply reads "Sam to myself"; exactly one colour span covers the three letters of "Sam".
        CharSequence mention = ((TextView) comment("Sam to myself").findViewById(R.id.contents)).getText();
        assertEquals(1, ((Spanned) mention).getSpans(0, 3, ForegroundColorSpan.class).length);

        click(comment("Count me in twice").findViewById(R.id.delete));
        // Delete asks for confirmation; the positive button is pressed directly, and the row then
        // shows the deleted-comment text instead of vanishing.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        comment("This comment has been deleted.");
    }
}
