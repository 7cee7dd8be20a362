/*
 * Reports a failed promo-code cart update on the UI thread. It re-enables checkout and shows one
 * of two promo error messages, chosen by the error detail in the response map that
 * PromoResponseCallback passed in.
 */
package com.altadex.mymitsubishiconnect.sections.storefront;

import com.altadex.mymitsubishiconnect.R;
import com.valrira.atsp.service.model.exception.Error;

import java.util.HashMap;

class PromoErrorRunnable implements Runnable {
  final PromoResponseCallback promoResponseCallback;
  final HashMap map;

  PromoErrorRunnable(PromoResponseCallback promoResponseCallback, HashMap map) {
      this.promoResponseCallback = promoResponseCallback;
      this.map = map;
  }

  public void run() {
      this.promoResponseCallback.cartCallback.section.checkoutButton.setEnabled(true);
    // The map is the error response, so its atsp_service_error entry is cast to Error. A detail
    // equal to SLC0011, ignoring case but without trimming, gets the second promo message and
    // returns early. Every other detail falls through to the first.
    if(((Error)this.map.get("atsp_service_error")).getErrorDetail().equalsIgnoreCase("SLC0011")) {
        this.promoResponseCallback.cartCallback.section.showFailurePopup(this.promoResponseCallback.cartCallback.section.mainActivity(), this.promoResponseCallback.cartCallback.section.getString(R.string.promo_error_error_2), null);
        return;
    }
    this.promoResponseCallback.cartCallback.section.showFailurePopup(this.promoResponseCallback.cartCallback.section.mainActivity(), this.promoResponseCallback.cartCallback.section.getString(R.string.promo_error_error_1), null);
  }
}
