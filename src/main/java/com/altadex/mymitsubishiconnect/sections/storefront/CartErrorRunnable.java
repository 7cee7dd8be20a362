/*
 * Dismisses the progress indicator, then posts CartErrorPopupRunnable to the UI thread, which
 * restores checkout and shows the error.
 */
package com.altadex.mymitsubishiconnect.sections.storefront;

class CartErrorRunnable implements Runnable {
  final CartCallback cartCallback;

  CartErrorRunnable(CartCallback cartCallback) {
      this.cartCallback = cartCallback;
  }

  public void run() {
      this.cartCallback.section.mainActivity().dismissProgress();
      this.cartCallback.section.mainActivity().runOnUiThread(new CartErrorPopupRunnable(this));
  }
}
