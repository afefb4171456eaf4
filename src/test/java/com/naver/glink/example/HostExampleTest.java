package com.naver.glink.example;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.naver.glink.android.sdk.R;
import com.naver.glink.android.sdk.StandInServer;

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

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void hostStartsTheCafe() throws Exception {
        server = new CafeServer(0, new File("stubs/standin/server/cafe.json"));
        server.start();
        Intent intent = new Intent().putExtra(HostActivity.EXTRA_SERVER,
                "http://127.0.0.1:" + server.getListeningPort());
        final HostActivity activity = Robolectric.buildActivity(HostActivity.class, intent).setup().get();
        StandInServer.idleUntil(() -> !((TextView) activity.findViewById(R.id.cafe_name)).getText().toString().isEmpty()
                && activity.findViewById(R.id.loading).getVisibility() == View.GONE);

        StringBuilder screen = new StringBuilder();
        texts(activity.getWindow().getDecorView(), screen);
        System.out.println("The host example's screen:" + screen);
        assertTrue(screen.toString(), screen.indexOf("Stand-in Global") >= 0
                && screen.indexOf("Screenshots of the new map") >= 0);
    }

    private static void texts(View view, StringBuilder screen) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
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
