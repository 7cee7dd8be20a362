/*
 * Pages the list once per run toward whichever single scroll-bar button is pressed: start pages
 * up, end pages down, and both or neither pressed does nothing.
 */
package com.google.android.apps.auto.sdk.ui;

final class ScrollButtonUpdater implements Runnable {

  private final PagedListView pagedListView;

  ScrollButtonUpdater(PagedListView pagedListView) {
    this.pagedListView = pagedListView;
  }

  @Override
  public void run() {
    boolean atStart = pagedListView.scrollBarView.isStartButtonPressed();
    boolean atEnd = pagedListView.scrollBarView.isEndButtonPressed();
    if (!atStart || !atEnd) {
      if(atStart){
        pagedListView.pageScroller.pageUp();
      } else if(atEnd){
        pagedListView.pageScroller.pageDown();
      }
    }
  }
}
