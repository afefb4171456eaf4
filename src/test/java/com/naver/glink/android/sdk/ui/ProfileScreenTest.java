/*
 * Opens the PROFILE tab through the SDK's start flow: openProfile starts a CafeServer in the
 * chosen language and can sign a member in, and tearDown signs out and stops the server. The tests
 * expect different profile states per member id: full profiles, a member who has not joined, a
 * join awaiting approval, and an id whose sign-in fails. view and text read only inside the
 * content view. click and clickForDialog first advance the looper, and awaitText polls until the
 * expected text appears.
 */
package com.naver.glink.android.sdk.ui;

import static com.naver.glink.android.sdk.StandInServer.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.naver.glink.android.sdk.Glink;
import com.naver.glink.android.sdk.GlinkSdk;
import com.naver.glink.android.sdk.R;
import com.naver.glink.android.sdk.api.request.GRequests;
import com.naver.glink.android.sdk.login.LoginManager;
import com.naver.glink.android.sdk.model.LanguageCode;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import standin.server.CafeServer;

/**
 * The profile jobs, from Glink.start through the PROFILE tab, against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileScreenTest {
    private CafeServer server;
    private Activity activity;

    @After
    public void tearDown() {
        signOut();
        server.stop();
    }

    /** Starts the SDK as the member (null: signed out) and opens PROFILE. */
    private void openProfile(LanguageCode language, String memberId) {
        server = start(language);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        if (memberId != null) {
            signIn(activity, memberId);
        }
        Glink.start(activity);
        // The loading view must be hidden before the PROFILE tab is tapped, so the cafe's first
        // load has finished.
        idleUntil(() -> !activity.findViewById(R.id.loading).isShown());
        click(R.id.tab_profile);
    }

    private View view(int id) {
        return activity.findViewById(R.id.glink_content).findViewById(id);
    }

    private String text(int id) {
        idleUntil(() -> view(id) != null);
        return ((TextView) view(id)).getText().toString();
    }

    private void click(int id) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // An id can match a hidden view outside the content view; in that case the one inside the
        // content view is tapped instead.
        View view = activity.findViewById(id);
        (view.isShown() ? view : view(id)).performClick();
    }

    /** Clicks the view and waits for the dialog it opens. */
    private AlertDialog clickForDialog(int id) {
        // The dialog shown before the tap is kept so the wait ends only when a different dialog
        // becomes the latest.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        click(id);
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private void awaitText(int id, String expected) {
        idleUntil(() -> view(id) != null && expected.equals(text(id)));
    }

    @Test
    public void ownProfileOfGlobalCafe() {
        openProfile(LanguageCode.ENGLISH, "amy");
        awaitText(R.id.header_nickname, "Amy");
        assertEquals("Member", text(R.id.header_grade));
        // The visit count is expected with a thousands separator, and in this cafe the
        // liked-articles count is shown.
        assertEquals("1,234", text(R.id.header_visit));
        assertEquals("2", text(R.id.article_count));
        assertEquals("1", text(R.id.written_comment_count));
        assertEquals("1", text(R.id.like_article_count));
        assertTrue(view(R.id.like_article_count).isShown());
        idleUntil(() -> ((ImageView) view(R.id.profile_image)).getDrawable() instanceof RoundedBitmapDrawable);
    }

    @Test
    public void localCafeOpensChatAndCopyright() {
        openProfile(LanguageCode.KOREAN, "amy");
        GlinkSdk.getConfig().serverUrls.chatUrl = "https://chat.example/chat";
        awaitText(R.id.header_nickname, "Amy");
        // In the Korean cafe the liked-articles count is hidden, and tapping the profile image
        // starts a view of the configured chat URL with memberId=amy appended as a query.
        assertFalse(view(R.id.like_article_count).isShown());
        click(R.id.profile_image);
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://chat.example/chat?memberId=amy", chat.getDataString());
        assertEquals("© Glink. All rights reserved.",
                shadowOf(clickForDialog(R.id.copyright)).getMessage().toString());
    }

    @Test
    public void pullToRefreshReloadsMember() {
        openProfile(LanguageCode.ENGLISH, "amy");
        awaitText(R.id.header_nickname, "Amy");
        // The nickname is changed on the server by a direct request, so only a reload can bring
        // the new name onto the screen.
        assertTrue(run(activity, GRequests.nicknameRequest("Amy R")).success);
        View swipe = view(R.id.swipe_refresh_layout);
        for (int id : new int[]{R.id.header_nickname, R.id.error_message}) {
            long now = SystemClock.uptimeMillis();
            // Each drag goes down at y 10 and up at y 600, a 590-pixel pull at x 50, with every
            // event stamped at the same time.
            for (int[] event : new int[][]{{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 600},
                    {MotionEvent.ACTION_UP, 600}}) {
                swipe.dispatchTouchEvent(MotionEvent.obtain(now, now, event[0], 50, event[1], 0));
            }
            // The first pull reloads and shows "Amy R"; the server is then stopped, so the second
            // pull must end in the network error, and both times the refreshing flag must be
            // cleared.
            awaitText(id, id == R.id.error_message ? "Cannot connect to the network. Please try again." : "Amy R");
            assertFalse(ReflectionHelpers.getField(swipe, "refreshing"));
            server.stop();
        }
    }

    @Test
    public void signInFromCafeInfoAndLoginError() {
        openProfile(LanguageCode.ENGLISH, null);
        idleUntil(() -> view(R.id.login) != null);
        assertFalse(activity.findViewById(R.id.loading).isShown());
        AlertDialog signIn = clickForDialog(R.id.login);
        ((TextView) shadowOf(signIn).getView()).setText("amy");
        signIn.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitText(R.id.header_nickname, "Amy");

        signOut();
        // The unknown member "ghost" is expected to fail sign-in and leave the login button
        // showing.
        openProfile(LanguageCode.ENGLISH, "ghost");
        idleUntil(() -> view(R.id.login) != null && view(R.id.login).isShown());
        assertFalse(LoginManager.isLoggedIn());
    }

    @Test
    public void joinRefusedThenJoined() {
        openProfile(LanguageCode.ENGLISH, "nora");
        awaitText(R.id.join_message, "Join the cafe first.");
        // Tapping join with the nickname field empty opens a dialog asking for one; once the field
        // is filled, the join succeeds and the cafe's member count updates.
        assertEquals("Enter a nickname.", shadowOf(clickForDialog(R.id.join)).getMessage().toString());
        ((TextView) view(R.id.join_nickname)).setText("Nora N");
        click(R.id.join);
        awaitText(R.id.header_nickname, "Nora N");
        idleUntil(() -> ((TextView) activity.findViewById(R.id.cafe_member_count)).getText().toString()
                .equals("3521 members"));
    }

    @Test
    public void signOutFromJoin() {
        openProfile(LanguageCode.ENGLISH, "nora");
        awaitText(R.id.join_message, "Join the cafe first.");
        clickForDialog(R.id.logout).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(LoginManager.isLoggedIn());
        assertTrue(activity.findViewById(R.id.tab_home).isSelected());
        assertTrue(ShadowToast.showedToast("You are signed out."));
    }

    @Test
    public void pendingJoinAndNetworkDown() {
        openProfile(LanguageCode.ENGLISH, "pat");
        awaitText(R.id.error_message, "Your request to join is waiting for approval.");
        // The saved network info is put back later so that retry can reach the server that the
        // next openProfile starts.
        tearDown();

        ConnectivityManager connectivity =
                (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With no active network the profile shows the network error; restoring the saved network
        // and tapping retry loads it.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        openProfile(LanguageCode.ENGLISH, "amy");
        awaitText(R.id.error_message, "Cannot connect to the network. Please try again.");
        shadowOf(connectivity).setActiveNetworkInfo(network);
        click(R.id.retry);
        awaitText(R.id.header_nickname, "Amy");
    }

    @Test
    public void nicknameRefusedThenChanged() {
        openProfile(LanguageCode.ENGLISH, "amy");
        awaitText(R.id.header_nickname, "Amy");
        click(R.id.header_mem_name_layout);
        idleUntil(() -> activity.getFragmentManager().findFragmentByTag("nickName") != null);
        View dialog = ((DialogFragment) activity.getFragmentManager().findFragmentByTag("nickName")).getView();
        ((TextView) dialog.findViewById(R.id.nickname)).setText(" ");
        dialog.findViewById(R.id.save).performClick();
        idleUntil(() -> "Enter a nickname.".equals(((TextView) dialog.findViewById(R.id.nickname_message)).getText().toString()));
        ((TextView) dialog.findViewById(R.id.nickname)).setText("Amy Two");
        // The looper is advanced a second before the second save, as the click helper does, so
        // delayed work from the refused save has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        dialog.findViewById(R.id.save).performClick();
        awaitText(R.id.header_nickname, "Amy Two");
    }

    @Test
    public void countRowsOpenMemberLists() {
        openProfile(LanguageCode.ENGLISH, "amy");
        awaitText(R.id.header_nickname, "Amy");
        // Each pair is a count row and the number of list entries it should open, matching the
        // counts the profile header shows for amy.
        int[][] rows = {{R.id.profile_articles_post_layout, 2}, {R.id.profile_articles_comment_layout, 1},
                {R.id.profile_articles_like_layout, 1}};
        for (int[] row : rows) {
            click(row[0]);
            idleUntil(() -> view(R.id.article_list) != null && ((ListView) view(R.id.article_list)).getCount() == row[1]);
            // Whichever row was opened, the posts tab label reads "Posts 2".
            assertEquals("Posts 2", text(R.id.member_write));
            click(R.id.back);
            awaitText(R.id.header_nickname, "Amy");
        }
        click(R.id.profile_articles_like_layout);
        // From the liked list, tapping the posts tab swaps the list to amy's two posts and moves
        // the selection to that tab.
        click(R.id.member_write);
        idleUntil(() -> ((ListView) view(R.id.article_list)).getCount() == 2);
        assertTrue(view(R.id.member_write).isSelected() && !view(R.id.member_like).isSelected());
    }
}
