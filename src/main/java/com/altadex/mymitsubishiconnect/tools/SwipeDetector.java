package com.altadex.mymitsubishiconnect.tools;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Watches the touches on one view: a move longer than the view's touch slop is a swipe in its
 * main direction, a shorter one a tap.
 */
public class SwipeDetector implements View.OnTouchListener {

    public enum SwipeTypeEnum {
        LEFT_TO_RIGHT,
        RIGHT_TO_LEFT,
        TOP_TO_BOTTOM,
        BOTTOM_TO_TOP
    }

    public interface onSwipeEvent {
        void onSwipe(View v, SwipeTypeEnum swipeType);
    }

    /** A tap; callers name it onTap or onTouch. */
    public interface OnTouchEvent {
        default void onTap() {
            onTouch();
        }

        default void onTouch() {
        }
    }

    private final View view;
    private final int minDistance;
    private onSwipeEvent swipeEvent;
    private OnTouchEvent touchEvent;
    private float downX;
    private float downY;

    @SuppressLint("ClickableViewAccessibility")
    public SwipeDetector(View view) {
        this.view = view;
        this.minDistance = ViewConfiguration.get(view.getContext()).getScaledTouchSlop() * 4;
        view.setOnTouchListener(this);
    }

    public void setOnSwipeEvent(onSwipeEvent swipeEvent) {
        this.swipeEvent = swipeEvent;
    }

    public void setOnTouchEvent(OnTouchEvent touchEvent) {
        this.touchEvent = touchEvent;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                float dx = event.getX() - downX;
                float dy = event.getY() - downY;
                if (Math.max(Math.abs(dx), Math.abs(dy)) < minDistance) {
                    if (touchEvent != null) {
                        touchEvent.onTap();
                    }
                } else if (swipeEvent != null) {
                    SwipeTypeEnum type = Math.abs(dx) > Math.abs(dy)
                            ? (dx > 0 ? SwipeTypeEnum.LEFT_TO_RIGHT : SwipeTypeEnum.RIGHT_TO_LEFT)
                            : (dy > 0 ? SwipeTypeEnum.TOP_TO_BOTTOM : SwipeTypeEnum.BOTTOM_TO_TOP);
                    swipeEvent.onSwipe(view, type);
                }
                return true;
            default:
                return false;
        }
    }
}
