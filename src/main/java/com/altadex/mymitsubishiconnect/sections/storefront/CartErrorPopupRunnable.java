/*
 * Last step of the cart-creation error path, run on the UI thread. It re-enables the checkout
 * button that the click handler disabled and shows the generic cart error popup, reaching the
 * section through CartErrorRunnable and CartCallback.
 */
package com.altadex.mymitsubishiconnect.sections.storefront;

import com.altadex.mymitsubishiconnect.R;

class CartErrorPopupRunnable implements Runnable {
  final CartErrorRunnable cartErrorRunnable;

  CartErrorPopupRunnable(CartErrorRunnable cartErrorRunnable) {
      this.cartErrorRunnable = cartErrorRunnable;
  }

  public void run() {
      this.cartErrorRunnable.cartCallback.section.checkoutButton.setEnabled(true);
      this.cartErrorRunnable.cartCallback.section.showFailurePopup(this.cartErrorRunnable.cartCallback.section.mainActivity(), this.cartErrorRunnable.cartCallback.section.getString(R.string.cart_error_popup_error), null);
  }
}
