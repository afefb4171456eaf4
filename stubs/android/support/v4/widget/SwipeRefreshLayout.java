/*
 * Stand-in for the support library's SwipeRefreshLayout, which the served support-v4 (r7) lacks:
 * a pull down from the top of its content asks for a refresh, and a dot in the scheme's colour
 * shows while refreshing.
 */
package android.support.v4.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class SwipeRefreshLayout extends FrameLayout {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnRefreshListener listener;
    private boolean refreshing;
    private float downY = -1;

    public interface OnRefreshListener {
        void onRefresh();
    }

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public void setColorSchemeResources(int... colorResIds) {
        // Keeps only the first colour, where the support library's spinner cycles through every
        // colour given.
        paint.setColor(getResources().getColor(colorResIds[0]));
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        invalidate();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = getChildCount() > 0 && getChildAt(0).canScrollVertically(-1) ? -1 : event.getY();
        }
        return downY >= 0 && event.getActionMasked() == MotionEvent.ACTION_MOVE && isPull(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            return true;
        }
        if (downY >= 0 && event.getActionMasked() == MotionEvent.ACTION_UP && isPull(event) && !refreshing) {
            downY = -1;
            setRefreshing(true);
            if (listener != null) {
                listener.onRefresh();
            }
        }
        return true;
    }

    private boolean isPull(MotionEvent event) {
        return event.getY() - downY > 64 * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (refreshing) {
            float radius = 12 * getResources().getDisplayMetrics().density;
            canvas.drawCircle(getWidth() / 2f, radius * 2, radius, paint);
        }
    }
}
