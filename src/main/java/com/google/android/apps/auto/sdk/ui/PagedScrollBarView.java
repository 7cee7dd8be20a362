package com.google.android.apps.auto.sdk.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The scroll bar beside a PagedListView: an up button, a track whose thumb shows which part of
 * the list is on screen, and a down button. A tap on a button pages the list (PaginationListener,
 * direction 0 up and 1 down).
 */
public class PagedScrollBarView extends LinearLayout {
    private final TextView upButton;
    private final TextView downButton;
    private final FrameLayout track;
    final View thumb;
    /**
     * The control ScrollBarAnimatorListener turns the thumb into; this scroll bar has none yet.
     */
    View button;
    AnimationState animationState = AnimationState.STOPPED_AT_BEGINNING_WITH_THUMB_SHOWN;
    private PaginationListener paginationListener;
    private int range;
    private int offset;
    private int extent;

    public PagedScrollBarView(Context context) {
        this(context, null);
    }

    public PagedScrollBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        upButton = pageButton(context, "Up", 0);
        downButton = pageButton(context, "Down", 1);
        track = new FrameLayout(context);
        thumb = new View(context);
        track.addView(thumb, new FrameLayout.LayoutParams(dp(6), 0, Gravity.CENTER_HORIZONTAL));
        addView(upButton, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(track, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        addView(downButton, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setDayNightStyle(0);
    }

    private TextView pageButton(Context context, String word, int direction) {
        TextView button = new TextView(context);
        button.setText(word);
        button.setGravity(Gravity.CENTER);
        button.setPadding(0, dp(12), 0, dp(12));
        button.setOnClickListener(v -> {
            if (paginationListener != null) {
                paginationListener.onPaginate(direction);
            }
        });
        return button;
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    void setPaginationListener(PaginationListener listener) {
        this.paginationListener = listener;
    }

    boolean isStartButtonPressed() {
        return upButton.isPressed();
    }

    boolean isEndButtonPressed() {
        return downButton.isPressed();
    }

    void setUpEnabled(boolean enabled) {
        upButton.setEnabled(enabled);
        upButton.setAlpha(enabled ? 1f : 0.3f);
    }

    void setDownEnabled(boolean enabled) {
        downButton.setEnabled(enabled);
        downButton.setAlpha(enabled ? 1f : 0.3f);
    }

    /**
     * The list's scroll range, its offset in it and the height on screen, in the units the list
     * reports them; refresh places the thumb by them.
     */
    void setParameters(int range, int offset, int extent) {
        this.range = range;
        this.offset = offset;
        this.extent = extent;
    }

    /**
     * Sizes and places the thumb in the track: its height is the share of the list on screen.
     */
    void refresh() {
        int trackHeight = track.getHeight();
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) thumb.getLayoutParams();
        if (range <= 0 || trackHeight <= 0) {
            params.height = 0;
            params.topMargin = 0;
        } else {
            params.height = Math.max(dp(8), trackHeight * Math.min(extent, range) / range);
            params.topMargin = Math.min(trackHeight - params.height, trackHeight * offset / range);
        }
        thumb.setLayoutParams(params);
    }

    /**
     * 0 day, 1 night, 2 as the car's day or night: dark controls by day, light ones at night.
     */
    void setDayNightStyle(int style) {
        boolean night = style == 1 || (style == 2 && (getResources().getConfiguration().uiMode
                & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES);
        int color = night ? Color.WHITE : Color.DKGRAY;
        upButton.setTextColor(color);
        downButton.setTextColor(color);
        thumb.setBackgroundColor(color);
    }

    void onButtonAnimationEnd() {
        if (button != null) {
            button.setClickable(true);
        }
    }

    interface PaginationListener {
        void onPaginate(int direction);
    }

    enum AnimationState {
        STOPPED_AT_BEGINNING_WITH_THUMB_SHOWN,
        STOPPED_AT_END_WITH_BUTTON_SHOWN
    }
}
