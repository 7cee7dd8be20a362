/*
 * Handles a successful purchase after a fixed delay. run schedules processOrder, which reads the
 * order id. With no signed-in user it goes straight to the payment screen; otherwise it first
 * refreshes the service caches for the vehicle, then shows a success popup whose dismissal,
 * through PaymentPopupDismissCallback, opens the same payment screen. Both routes dismiss the
 * progress dialog that submitPurchase opened.
 */
package com.altadex.mymitsubishiconnect.sections.storefront.fragment;

import android.os.Handler;

import com.valrira.atsp.service.AtspService2;
import com.valrira.atsp.service.extras.AEServiceAndHTTP;
import com.altadex.mymitsubishiconnect.BaseActivity;
import com.altadex.mymitsubishiconnect.extras.Constants;

import java.util.HashMap;

import zendesk.commonui.R;

class SuccessResponseRunnable implements Runnable {
        final PurchaseResponseHandler handler;
        final HashMap response;

        SuccessResponseRunnable(PurchaseResponseHandler handler, HashMap response) {
            this.handler = handler;
            this.response = response;
        }

        private void navigateToPayment(String orderId) {
            ((BaseActivity) handler.fragment.getActivity()).dismissProgressDialog();
            PaymentConfirmFragment paymentFragment = PaymentConfirmFragment.newInstance(handler.fragment.vehicle, orderId, handler.fragment.totalAmount);
            handler.fragment.getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container, paymentFragment).addToBackStack("").commit();
        }

        private void showPopupThenNavigate(String orderId) {
            ((BaseActivity) handler.fragment.getActivity()).dismissProgressDialog();
            ((BaseActivity) handler.fragment.getActivity()).showSuccessPopup(handler.fragment.getActivity(), handler.fragment.getString(com.altadex.mymitsubishiconnect.R.string.purchase_success), new PaymentPopupDismissCallback(this,orderId));
        }

        /**
         * The refresh result is not read, so the popup is shown whatever it holds. runOnUiThread
         * keeps the popup on the UI thread whichever thread calls back.
         */
        private void onRefreshResult(final String orderId, final HashMap result) {
            handler.fragment.getActivity().runOnUiThread(() -> showPopupThenNavigate(orderId));
        }

        private void processOrder(final HashMap data) {
            String orderId = (String) data.get("orderId");
            // With no shared signed-in user, the cache refresh and the success popup are both
            // skipped.
            if (AtspService2.sharedInstance().user() == null) {
                handler.fragment.getActivity().runOnUiThread(() -> navigateToPayment(orderId));
            } else {
                AEServiceAndHTTP.AERefreshCacheType purchasePackage = AEServiceAndHTTP.AERefreshCacheType.purchasePackage;
                // The vehicle is set on the enum constant itself, and that constant is shared by
                // every use of purchasePackage.
                purchasePackage.setVehicle(handler.fragment.vehicle);
                AtspService2.sharedInstance().performRefreshCachesIfNeed(purchasePackage, result -> onRefreshResult(orderId, result));
            }
        }

        @Override
        public void run() {
            // A no-argument Handler binds to the calling thread's Looper, so processOrder runs on
            // the UI thread after Constants.defaultTimeoutMs milliseconds.
            new Handler().postDelayed(() -> processOrder(response), Constants.defaultTimeoutMs.longValue());
        }
    }
