/*
 * Opens the chat URL with the member id added as the memberId query parameter, through an
 * ACTION_VIEW intent that any app able to open that URI may handle.
 */
package com.naver.glink.android.sdk.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.naver.glink.android.sdk.GlinkSdk;

/**
 * Opens the member's chat page under the configured chat URL.
 */
public class ChatOpener {

    public static void open(Activity activity, String memberId) {
        String chatUrl = GlinkSdk.getConfig().serverUrls.chatUrl;
        // Without a configured chat URL, this does nothing at all, not even show a message.
        if (chatUrl == null) {
            return;
        }
        Uri uri = Uri.parse(chatUrl).buildUpon().appendQueryParameter("memberId", memberId).build();
        activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }
}
