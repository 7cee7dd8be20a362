package com.altadex.mymitsubishiconnect.sections.storefront;

class CartErrorPopupRunnable implements Runnable {
  final CartErrorRunnable cartErrorRunnable;

  CartErrorPopupRunnable(CartErrorRunnable cartErrorRunnable) {
      this.cartErrorRunnable = cartErrorRunnable;
  }

  /**
   * Enables checkout again so the user can retry, then shows the cart failure message.
   */
  public void run() {
      this.cartErrorRunnable.cartCallback.section.checkoutButton.setEnabled(true);
      this.cartErrorRunnable.cartCallback.section.showFailurePopup(this.cartErrorRunnable.cartCallback.section.mainActivity(), this.cartErrorRunnable.cartCallback.section.getString(2131952271), null);
  }
}
