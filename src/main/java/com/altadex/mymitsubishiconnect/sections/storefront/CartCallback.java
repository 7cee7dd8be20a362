/*
 * Handles the reply to the CreateCartCall sent by PackageListSection's checkout. On an error it
 * posts CartErrorRunnable to the UI thread. On success it stores the returned cartId in the
 * PointEvaluator and then either sends an UpdateCartCall carrying the section's promoCode, whose
 * reply goes to PromoResponseCallback, or goes straight to submitCart.
 */
package com.altadex.mymitsubishiconnect.sections.storefront;

import com.altadex.mymitsubishiconnect.R;
import app.subscription.UpdateCartCall;

import com.valrira.atsp.service.AtspService2;
import com.valrira.atsp.service.ResponseHandler2;
import com.valrira.atsp.service.model.PointEvaluator;

import java.util.HashMap;

class CartCallback implements ResponseHandler2 {
  final PackageListSection section;
  final PointEvaluator cart;

  CartCallback(PackageListSection section, PointEvaluator cart) {
      this.section = section;
    this.cart = cart;
  }

  public void handleResponse(HashMap response) {
      section.mainActivity().dismissProgress();
    if (response.containsKey("atsp_service_error")) {
        section.mainActivity().runOnUiThread(new CartErrorRunnable(this));
    } else {
      // The trim means a code made only of spaces counts as no code. In that case the promo update
      // is skipped.
      if (!section.promoCode.trim().isEmpty()) {
        this.cart.setCartId((Integer) response.get("cartId"));
          section.mainActivity().showProgress(section.getString(R.string.main_has_silence_push_data));
        UpdateCartCall request = new UpdateCartCall(section.vehicle, section.user, this.cart, section.promoCode);
        AtspService2.sharedInstance().send(request, new PromoResponseCallback(this));
      } else {
        this.cart.setCartId((Integer) response.get("cartId"));
          section.submitCart(this.cart);
      }
    }
  }
}
