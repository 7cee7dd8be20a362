/*
 * A RelativeLayout that watches touches passing through it to detect a leftward horizontal swipe.
 * It records the x position on press and compares it with the x position on release. When the
 * leftward distance exceeds 150, it notifies the registered listener. It never claims the gesture
 * itself, so child views still receive it.
 */
package com.altadex.mymitsubishiconnect.tools;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class SwipeDetectRelativeLayout extends RelativeLayout {

    private float downX;
    private float upX;
    /**
     * Optional; when it is null, detected swipes are silently dropped.
     */
    private onSwipeEventDetected listener;

    public interface onSwipeEventDetected {
        void onSwipe();
    }

    public SwipeDetectRelativeLayout(Context context) {
        super(context);
    }

    public SwipeDetectRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwipeDetectRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnSwipeEventDetected(onSwipeEventDetected listener) {
        this.listener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                break;
            case MotionEvent.ACTION_UP:
                upX = event.getX();
                float deltaX = upX - downX;
                // Example: press at x 400 and release at x 200 gives deltaX -200. That exceeds 150
                // in magnitude and is negative, so onSwipe fires. A rightward swipe of the same
                // length is ignored.
                if (Math.abs(deltaX) > 150) {
                    if (deltaX < 0) {
                        if (this.listener != null) this.listener.onSwipe();
                    }
                }
                break;
        }

        // The intercept decision is left to RelativeLayout, so watching for swipes does not by
        // itself steal events from children.
        return super.onInterceptTouchEvent(event);
    }
}
