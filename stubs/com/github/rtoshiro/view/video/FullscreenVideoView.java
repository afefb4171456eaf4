/*
 * Stand-in for the video view of the fullscreen video library the SDK plays videos with, which no
 * registry serves here: it keeps the player's state and shows it as text; it decodes nothing.
 */
package com.github.rtoshiro.view.video;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class FullscreenVideoView extends FrameLayout {

    public enum State {
        IDLE, PREPARED, PLAYING
    }

    protected final TextView stateText;
    private State state = State.IDLE;
    private Uri videoUri;
    private boolean shouldAutoplay;

    public FullscreenVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        stateText = new TextView(context);
        stateText.setTextColor(Color.WHITE);
        addView(stateText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setState(State.IDLE);
    }

    public State getState() {
        return state;
    }

    /**
     * Takes the video; it plays at once when autoplay is on, or as soon as autoplay is set.
     */
    public void setVideoURI(Uri uri) {
        videoUri = uri;
        // Changes state at once; the library prepares the media asynchronously and reports states
        // later.
        setState(shouldAutoplay ? State.PLAYING : State.PREPARED);
    }

    public void setShouldAutoplay(boolean shouldAutoplay) {
        this.shouldAutoplay = shouldAutoplay;
        if (shouldAutoplay && state == State.PREPARED) {
            setState(State.PLAYING);
        }
    }

    /**
     * Back to no video.
     */
    public void reset() {
        videoUri = null;
        setState(State.IDLE);
    }

    protected void setState(State state) {
        this.state = state;
        stateText.setText(state == State.IDLE ? "" : state + (videoUri != null ? "\n" + videoUri : ""));
    }
}
