/*
 * Relays RecyclerView scroll events to the PagedListView's own scroll listener and keeps its
 * pagination in step. State changes are forwarded, and when the state becomes 0 the pagination
 * update runnable is posted on the list's handler with a 400 ms delay; each scroll is forwarded
 * with a reach- or leave-bottom signal and then refreshes the pagination buttons.
 */
package com.google.android.apps.auto.sdk.ui;

import androidx.recyclerview.widget.RecyclerView;

final class RecyclerScrollListener extends RecyclerView.OnScrollListener {

  private final PagedListView pagedListView;

  RecyclerScrollListener(PagedListView pagedListView) {
    this.pagedListView = pagedListView;
  }

  @Override
  public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
    PagedListView.OnScrollListener listener = pagedListView.onScrollListener;
    if (listener != null) {
      listener.onScrollStateChanged(recyclerView, newState);
    }

    // 0 is RecyclerView's idle state; dragging or settling returns here without scheduling the
    // update.
    if (newState != 0) {
      return;
    }

    // Scrolling has stopped; update the pagination state after a short delay.
    pagedListView.handler.postDelayed(pagedListView.paginationUpdateRunnable, 400L);
  }

  @Override
  public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
    PagedListView.OnScrollListener listener = pagedListView.onScrollListener;
    if (listener != null) {
      listener.onScrolled(recyclerView, dx, dy);

      CarLayoutManager layoutManager = pagedListView.layoutManager;
      // The two branches are exact complements, so one signal fires on every scroll; a list at
      // both top and bottom, such as one that fits on a single page, gets onLeaveBottom.
      if (!layoutManager.isAtTop() && layoutManager.isAtBottom()) {
        pagedListView.onScrollListener.onReachBottom();
      } else if (layoutManager.isAtTop() || !layoutManager.isAtBottom()) {
        pagedListView.onScrollListener.onLeaveBottom();
      }
    }

    // Runs on every scroll, even when no listener is set.
    pagedListView.updatePaginationButtons(false);
  }
}
