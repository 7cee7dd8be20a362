/*
 * Handles the reply to the UpdateCartCall that applies the promo code. It dismisses the progress
 * indicator and posts PromoErrorRunnable with the response on error. Otherwise it calls submitCart
 * with the same PointEvaluator that CartCallback already gave its cart id.
 */
package com.altadex.mymitsubishiconnect.sections.storefront;

import com.valrira.atsp.service.ResponseHandler2;

import java.util.HashMap;

class PromoResponseCallback implements ResponseHandler2 {
  final CartCallback cartCallback;

  PromoResponseCallback(CartCallback cartCallback) {
    this.cartCallback = cartCallback;
  }

  public void handleResponse(HashMap response2) {
      this.cartCallback.section.mainActivity().dismissProgress();
    if (response2.containsKey("atsp_service_error")) {
        this.cartCallback.section.mainActivity().runOnUiThread(new PromoErrorRunnable(this, response2));
    } else {
        this.cartCallback.section.submitCart(this.cartCallback.cart);
    }
  }
}
