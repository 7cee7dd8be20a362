/*
 * Receives the purchase reply as a map and moves its handling to the UI thread. A map containing
 * the service-error key goes to ErrorResponseRunnable, and any other map goes to
 * SuccessResponseRunnable.
 */
package com.altadex.mymitsubishiconnect.sections.storefront.fragment;

import com.valrira.atsp.service.ResponseHandler2;

import java.util.HashMap;

class PurchaseResponseHandler implements ResponseHandler2 {

    /**
     * Both runnables reach the fragment's views and fields through this reference.
     */
    final PurchaseConfirmFragment fragment;

    PurchaseResponseHandler(PurchaseConfirmFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleResponse(HashMap response) {
        if (response.containsKey("atsp_service_error")) {
            fragment.getActivity().runOnUiThread(new ErrorResponseRunnable(this,response));
        } else {
            fragment.getActivity().runOnUiThread(new SuccessResponseRunnable(this,response));
        }
    }
}
