/*
 * Starts a CafeServer for tests on a free local port, points the SDK's server URLs at it, and lets
 * tests sign in and run requests synchronously. Robolectric runs the main looper only when it is
 * idled, so signIn, run and idleUntil idle it themselves until the work they wait for is done.
 * start has to come before signIn and run, since both rely on the GlinkSdk.init and the clean
 * caches that it sets up.
 */
package com.naver.glink.android.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;

import com.android.volley.VolleyError;
import com.naver.glink.android.sdk.api.CacheRequests;
import com.naver.glink.android.sdk.api.Response;
import com.naver.glink.android.sdk.api.listener.RequestListener;
import com.naver.glink.android.sdk.api.request.Request;
import com.naver.glink.android.sdk.api.request.VideoUploadRequests;
import com.naver.glink.android.sdk.login.neoid.NeoIdSdkManager;
import com.naver.glink.android.sdk.model.LanguageCode;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import standin.server.CafeServer;

/**
 * Runs the SDK against the server stand-in (standin.server.CafeServer) in tests.
 */
public class StandInServer {

    /**
     * success is true only if onSuccess was called; response is copied in onFinally, so it is set
     * after either outcome and may be null.
     */
    public static class Outcome<T> {
        public T response;
        public boolean success;
    }

    /** Starts a server on a free port and points the SDK at it, with group 1 and cafe 100. */
    public static CafeServer start(LanguageCode language) {
        try {
            // Port 0 lets the operating system pick a free port, which getListeningPort reads
            // back; the stub file path is relative to the working directory of the test run.
            CafeServer server = new CafeServer(0, new File("stubs/standin/server/cafe.json"));
            server.start();
            String host = "http://127.0.0.1:" + server.getListeningPort();
            // All URLs use the same local host and differ only by path prefix.
            SdkConfigure.ServerUrls urls = new SdkConfigure.ServerUrls();
            urls.cafeApiUrl = host + "/cafe";
            urls.globalApiUrl = host + "/global";
            urls.plugHost = host;
            urls.videoLogUrl = host + "/log";
            SdkConfigure.ServiceInfo info = new SdkConfigure.ServiceInfo();
            info.groupId = 1;
            info.cafeId = 100;
            info.consumerKey = "standin";
            GlinkSdk.init(RuntimeEnvironment.getApplication(),
                    new SdkConfigure(SdkConfigure.BuildPhase.DEV, urls, info, language, false));
            // The upload host is set on its own, since it is not one of the ServerUrls fields set
            // above.
            VideoUploadRequests.setHost(host + "/upload");
            // Clearing the caches stops a cafe response cached from an earlier server from being
            // served by CacheRequests against this one.
            CacheRequests.clearAllCaches();
            return server;
        } catch (IOException e) {
            // The IOException becomes an AssertionError so the test fails without declaring a
            // checked exception.
            throw new AssertionError(e);
        }
    }

    /** Signs in by typing the account id into the sign-in stand-in's dialog. */
    public static void signIn(Activity activity, String accountId) {
        // The callback ignores the token; the latest AlertDialog is taken as the sign-in dialog,
        // and its view is expected to be an EditText.
        NeoIdSdkManager.login(activity, true, (token, providerCode) -> { });
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(accountId);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the work posted by the click before signIn returns, so the next step of the
        // test sees the member signed in.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void signOut() {
        NeoIdSdkManager.logout();
    }

    /** Executes the request and waits for its outcome. */
    public static <T extends Response> Outcome<T> run(Activity activity, Request<T> request) {
        final Outcome<T> outcome = new Outcome<>();
        // A one-element array holds the flag because the lambda below can only capture effectively
        // final locals.
        final boolean[] done = {false};
        request.execute(activity, new RequestListener<T>() {
            @Override
            public void onSuccess(T response) {
                outcome.success = true;
            }

            @Override
            public void onFinally(T response, VolleyError error) {
                // The response is recorded in onFinally, the callback this listener gets for
                // either outcome.
                outcome.response = response;
                done[0] = true;
            }
        });
        // Only onFinally sets done, so a request that never calls it ends in the timeout of
        // idleUntil.
        idleUntil(() -> done[0]);
        return outcome;
    }

    /** Runs the main looper, where Volley delivers, until done (at most about 10 s). */
    public static void idleUntil(BooleanSupplier done) {
        // The deadline is 10000 ms of wall-clock time; done is checked before each idle, so a
        // condition that is already true returns at once without idling.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // The 10 ms sleep gives Volley's background threads time to finish the network
                // call between looper runs.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt fails the test instead of being swallowed.
                throw new AssertionError(e);
            }
        }
    }
}
