package com.naver.glink.android.sdk.util;

import android.os.SystemClock;
import android.view.View;

/**
 * A click listener that ignores a second click within a short time, so a double tap acts once.
 */
public abstract class SafeClickListener implements View.OnClickListener {
    private static final long MIN_CLICK_INTERVAL_MS = 600;
    /**
     * Starting at minus the interval lets the very first click through, even when elapsedRealtime
     * is near 0.
     */
    private long lastClickTime = -MIN_CLICK_INTERVAL_MS;

    public abstract void onSafeClick(View v);

    @Override
    public final void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < MIN_CLICK_INTERVAL_MS) {
            return;
        }
        // Only accepted clicks reset the time. Taps at 0, 500 and 1000 ms act at 0 and 1000.
        lastClickTime = now;
        onSafeClick(v);
    }
}
