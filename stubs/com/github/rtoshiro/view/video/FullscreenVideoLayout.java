/*
 * Stand-in for the video layout of the fullscreen video library, which no registry serves here: the
 * video view with a fullscreen toggle, telling its listener of the toggle and of state changes.
 */
package com.github.rtoshiro.view.video;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class FullscreenVideoLayout extends FullscreenVideoView {

    public interface OnFullScreenListener {
        void onFullScreen(boolean shouldBeFullscreen);

        void onStateChanged(FullscreenVideoView.State newState);

        void onError();
    }

    private OnFullScreenListener listener;
    private boolean fullscreen;

    public FullscreenVideoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TextView toggle = new TextView(context);
        toggle.setText("[ ]");
        toggle.setTextColor(Color.WHITE);
        toggle.setPadding(16, 16, 16, 16);
        toggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fullscreen = !fullscreen;
                if (listener != null) {
                    listener.onFullScreen(fullscreen);
                }
            }
        });
        addView(toggle, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.END));
    }

    public void setOnFullScreenListener(OnFullScreenListener listener) {
        this.listener = listener;
    }

    @Override
    protected void setState(State state) {
        super.setState(state);
        if (listener != null) {
            listener.onStateChanged(state);
        }
    }
}
