/*
 * Launches HostActivity against a CafeServer and walks HOME, an article and PROFILE, printing the
 * visible texts of each screen and then checking a few of them. The server URL reaches the
 * activity only through the launch intent's EXTRA_SERVER, built from the port the server listens
 * on. show collects texts with a depth-first walk of the decor view.
 */
package com.naver.glink.example;

import static com.naver.glink.android.sdk.StandInServer.*;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.naver.glink.android.sdk.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import standin.server.CafeServer;

/**
 * Runs the host example against the server stand-in and prints what its screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class HostExampleTest {
    private CafeServer server;
    private HostActivity activity;

    @After
    public void stopServer() {
        signOut();
        server.stop();
    }

    @Test
    public void hostStartsTheCafe() throws Exception {
        // Port 0 is passed, and the port actually used is read back with getListeningPort to build
        // the URL.
        server = new CafeServer(0, new File("stubs/standin/server/cafe.json"));
        server.start();
        Intent intent = new Intent().putExtra(HostActivity.EXTRA_SERVER,
                "http://127.0.0.1:" + server.getListeningPort());
        activity = Robolectric.buildActivity(HostActivity.class, intent).setup().get();
        idleUntil(() -> !activity.findViewById(R.id.loading).isShown());
        String home = show("HOME");
        ((ListView) activity.findViewById(R.id.article_list)).performItemClick(null, 2, 0);
        idleUntil(() -> activity.findViewById(R.id.like_count) != null && !activity.findViewById(R.id.loading).isShown());
        String article = show("an article of HOME");
        // Sign-in happens after the activity is up, and the PROFILE tab then loads amy's profile.
        signIn(activity, "amy");
        activity.findViewById(R.id.tab_profile).performClick();
        idleUntil(() -> activity.findViewById(R.id.header_nickname) != null
                && ((TextView) activity.findViewById(R.id.header_nickname)).length() > 0);
        String profile = show("PROFILE, signed in as amy");
        assertTrue(home.contains("Stand-in Global") && home.contains("Screenshots of the new map"));
        assertTrue(article.contains("Free Board") && article.contains("43"));
        assertTrue(profile.contains("Amy") && profile.contains("1,234"));
    }

    private String show(String title) {
        StringBuilder screen = new StringBuilder();
        texts(activity.getWindow().getDecorView(), screen);
        System.out.println("The host example shows " + title + ":" + screen);
        return screen.toString();
    }

    private static void texts(View view, StringBuilder screen) {
        // A non-visible view ends the walk for its whole subtree, so its children are skipped even
        // when they are marked visible themselves.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons and edit fields are TextViews too, so their non-empty text is included, each on
        // its own indented line.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            screen.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), screen);
            }
        }
    }
}
