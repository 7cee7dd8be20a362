/*
 * Runs on the UI thread after a failed purchase call. It closes the progress dialog and re-enables
 * the confirm button that was disabled on tap. It then shows one of two popups, chosen by the
 * detail text of the service error.
 */
package com.altadex.mymitsubishiconnect.sections.storefront.fragment;

import com.valrira.atsp.service.model.exception.Error;
import com.altadex.mymitsubishiconnect.BaseActivity;
import com.altadex.mymitsubishiconnect.R;

import java.util.HashMap;

class ErrorResponseRunnable implements Runnable {

        final PurchaseResponseHandler handler;
        final HashMap response;

        ErrorResponseRunnable(PurchaseResponseHandler handler, HashMap response) {
            this.handler = handler;
            this.response = response;
        }

        @Override
        public void run() {
            ((BaseActivity) handler.fragment.getActivity()).dismissProgressDialog();
            handler.fragment.confirmButton.setEnabled(true);
            // The handler builds this runnable only when the map contains this key.
            Error error = (Error) response.get("atsp_service_error");

            // The detail is trimmed and compared ignoring case, so " tax-cal-error-03 " also
            // selects the retry-later message; any other detail selects the purchase-failed
            // message.
            if (error.getErrorDetail().trim().equalsIgnoreCase("TAX-CAL-ERROR-03")) {
                ((BaseActivity) handler.fragment.getActivity()).showPopup(handler.fragment.getActivity(), handler.fragment.getString(R.string.retry_later), null);
            } else {
                ((BaseActivity) handler.fragment.getActivity()).showPopup(handler.fragment.getActivity(), handler.fragment.getString(R.string.purchase_faild), null);
            }
        }
    }
