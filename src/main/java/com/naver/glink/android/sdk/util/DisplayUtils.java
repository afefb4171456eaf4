/*
 * Converts dp to pixels with the screen density of the SDK's context and rounds to the nearest
 * pixel: 10 dp at density 2.0 gives 20 px, and 1.3 dp at 1.5 gives round(1.95), which is 2.
 */
package com.naver.glink.android.sdk.util;

import com.naver.glink.android.sdk.GlinkSdk;

public class DisplayUtils {

    public static int dpToPx(float dp) {
        return Math.round(dp * GlinkSdk.getContext().getResources().getDisplayMetrics().density);
    }
}
