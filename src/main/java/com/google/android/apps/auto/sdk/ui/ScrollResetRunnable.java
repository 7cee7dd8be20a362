/*
 * Refreshes the list's pagination buttons, passing true, and only then refreshes the scroll bar
 * view.
 */
package com.google.android.apps.auto.sdk.ui;

final class ScrollResetRunnable implements Runnable {

  private final PagedListView pagedListView;

  ScrollResetRunnable(PagedListView pagedListView){
    this.pagedListView = pagedListView;
  }

  @Override
  public void run() {
    pagedListView.updatePaginationButtons(true);
    pagedListView.scrollBarView.refresh();
  }
}
