/*
 * Turns scroll-bar button presses into page moves on the owning PagedListView: direction 0 pages
 * up and 1 pages down. Each move is then reported to the list's scroll listener, if one is set, as
 * a SCROLL_BUTTON_CLICK. Any other direction is only logged and neither scrolls nor notifies.
 */
package com.google.android.apps.auto.sdk.ui;

import android.util.Log;

final class PaginationDirectionListener implements PagedScrollBarView.PaginationListener {

  private final PagedListView pagedListView;

  PaginationDirectionListener(PagedListView pagedListView) {
    this.pagedListView = pagedListView;
  }

  @Override
  public void onPaginate(int direction) {
    if (direction == 0) {
      // Starting button is pressed
      pagedListView.pageScroller.pageUp();

      PagedListView.OnScrollListener listener = pagedListView.onScrollListener;
      if (listener != null) {
        listener.onPageUp(PagedListView.ScrollTrigger.SCROLL_BUTTON_CLICK);
      }
    } else if (direction == 1) {
      // Ending button is pressed
      pagedListView.pageScroller.pageDown();

      PagedListView.OnScrollListener listener = pagedListView.onScrollListener;
      if (listener != null) {
        listener.onPageDown(PagedListView.ScrollTrigger.SCROLL_BUTTON_CLICK);
      }
    } else {
      Log.e("PagedListView", "Unknown pagination direction (" + direction + ")");
    }
  }
}
