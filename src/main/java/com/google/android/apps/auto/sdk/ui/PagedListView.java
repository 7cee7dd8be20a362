package com.google.android.apps.auto.sdk.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A car list: a RecyclerView that pages up and down by a screenful through the scroll bar beside
 * it, rather than by flinging. The scroll bar's buttons turn off at either end of the list, and it
 * hides when the whole list fits on screen.
 */
public class PagedListView extends LinearLayout {
    final Handler handler = new Handler(Looper.getMainLooper());
    final Runnable paginationUpdateRunnable = new ScrollResetRunnable(this);
    final RecyclerView recyclerView;
    final CarLayoutManager layoutManager;
    final PagedScrollBarView scrollBarView;
    final PageScroller pageScroller = new PageScroller();
    OnScrollListener onScrollListener;

    private final RecyclerView.AdapterDataObserver dataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            handler.post(paginationUpdateRunnable);
        }
    };

    public PagedListView(Context context) {
        this(context, null);
    }

    public PagedListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        scrollBarView = new PagedScrollBarView(context);
        recyclerView = new RecyclerView(context);
        layoutManager = new CarLayoutManager(context);
        layoutManager.onItemAnimationsFinishedListener = () -> updatePaginationButtons(false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new CarItemAnimator(layoutManager));
        recyclerView.addOnScrollListener(new RecyclerScrollListener(this));
        scrollBarView.setPaginationListener(new PaginationDirectionListener(this));
        int barWidth = Math.round(64 * getResources().getDisplayMetrics().density);
        addView(scrollBarView, new LayoutParams(barWidth, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(recyclerView, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        RecyclerView.Adapter old = recyclerView.getAdapter();
        if (old != null) {
            old.unregisterAdapterDataObserver(dataObserver);
        }
        recyclerView.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(dataObserver);
        }
        handler.post(paginationUpdateRunnable);
    }

    public RecyclerView.Adapter getAdapter() {
        return recyclerView.getAdapter();
    }

    /**
     * No cap on how far the list pages: an adapter that caps its items may show all of them.
     */
    public void resetMaxPages() {
        if (getAdapter() instanceof ItemCap) {
            ((ItemCap) getAdapter()).setMaxItems(ItemCap.UNLIMITED);
        }
    }

    public void addOnItemTouchListener(RecyclerView.OnItemTouchListener listener) {
        recyclerView.addOnItemTouchListener(listener);
    }

    public void setOnScrollListener(OnScrollListener listener) {
        this.onScrollListener = listener;
    }

    /**
     * 0 day, 1 night, 2 as the car's day or night.
     */
    public void setDayNightStyle(int style) {
        scrollBarView.setDayNightStyle(style);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            handler.post(paginationUpdateRunnable);
        }
    }

    void updatePaginationButtons(boolean animate) {
        boolean atTop = layoutManager.isAtTop();
        boolean atBottom = layoutManager.isAtBottom();
        scrollBarView.setVisibility(atTop && atBottom ? INVISIBLE : VISIBLE);
        scrollBarView.setUpEnabled(!atTop);
        scrollBarView.setDownEnabled(!atBottom);
        scrollBarView.setParameters(recyclerView.computeVerticalScrollRange(),
                recyclerView.computeVerticalScrollOffset(), recyclerView.computeVerticalScrollExtent());
        if (!animate) {
            scrollBarView.refresh();
        }
    }

    /**
     * An adapter that can cap how many items it shows.
     */
    public interface ItemCap {
        int UNLIMITED = -1;

        void setMaxItems(int maxItems);
    }

    /**
     * What an app hears of the list's scrolling and paging.
     */
    public abstract static class OnScrollListener {
        public void onPageUp(ScrollTrigger trigger) {
        }

        public void onPageDown(ScrollTrigger trigger) {
        }

        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        }

        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        }

        public void onReachBottom() {
        }

        public void onLeaveBottom() {
        }
    }

    public enum ScrollTrigger {
        SCROLL_BUTTON_CLICK
    }

    /**
     * Scrolls the list by a screenful, less one row's overlap kept from the last page.
     */
    final class PageScroller {
        void pageUp() {
            recyclerView.smoothScrollBy(0, -pageHeight());
        }

        void pageDown() {
            recyclerView.smoothScrollBy(0, pageHeight());
        }

        private int pageHeight() {
            int height = recyclerView.getHeight();
            return recyclerView.getChildCount() > 1 ? height - recyclerView.getChildAt(0).getHeight() : height;
        }
    }
}
