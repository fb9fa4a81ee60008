/*
 * Tracks one vertical drag through onTouch. Once the finger has moved up past the touch slop, the
 * content scrolls up with it. On release the scroll resets to 0, and the listener fires only for
 * an ACTION_UP past a third of the height.
 */
package com.ms.android.mobile.secure.lock.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

/**
 * Swipe-to-unlock background of the lock screen. The content follows an upward drag (the pager
 * around it already takes horizontal swipes); released past a third of the height, the slide
 * finishes, otherwise the content springs back.
 */
public class MySildingLayout extends RelativeLayout implements View.OnTouchListener {
    private final int touchSlop;
    private float downY;
    private boolean sliding;
    private OnSildingFinishListener onSildingFinishListener;

    public MySildingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnSildingFinishListener(OnSildingFinishListener listener) {
        this.onSildingFinishListener = listener;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getRawY();
                sliding = false;
                // Returning true on down is what lets the later move and up events reach this
                // listener.
                return true;
            case MotionEvent.ACTION_MOVE:
                float distance = downY - event.getRawY();
                // distance is positive for an upward drag. Once it passes the slop, sliding stays
                // on until release.
                if (distance > touchSlop) {
                    sliding = true;
                }
                if (sliding) {
                    // Downward drags are clamped to 0, so the content never moves below its
                    // resting place.
                    scrollTo(0, (int) Math.max(distance, 0));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean finished = sliding && event.getAction() == MotionEvent.ACTION_UP
                        && getScrollY() > getHeight() / 3;
                sliding = false;
                scrollTo(0, 0);
                if (finished && onSildingFinishListener != null) {
                    onSildingFinishListener.onSildingFinish();
                }
                return true;
            default:
                return false;
        }
    }

    public interface OnSildingFinishListener {
        void onSildingFinish();
    }
}
