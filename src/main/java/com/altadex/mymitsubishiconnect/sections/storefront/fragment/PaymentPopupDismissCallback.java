/*
 * Opens the payment confirmation screen once the purchase-success popup is dismissed, reading the
 * vehicle and total from the fragment reached through the runnable's handler.
 */
package com.altadex.mymitsubishiconnect.sections.storefront.fragment;

import com.altadex.mymitsubishiconnect.interfaces.IPopupCallback;

import zendesk.commonui.R;

class PaymentPopupDismissCallback extends IPopupCallback {

        final SuccessResponseRunnable runnable;
        final String orderId;

        PaymentPopupDismissCallback(SuccessResponseRunnable runnable, String orderId) {
            this.runnable = runnable;
            this.orderId = orderId;
        }

        @Override
        public void onPopupDismissed() {
            PaymentConfirmFragment paymentFragment = PaymentConfirmFragment.newInstance(runnable.handler.fragment.vehicle, orderId, runnable.handler.fragment.totalAmount);
            // Replaces the container's content and pushes the transaction onto the back stack, so
            // Back restores the fragment it replaced.
            runnable.handler.fragment.getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container, paymentFragment).addToBackStack("").commit();
        }
    }
