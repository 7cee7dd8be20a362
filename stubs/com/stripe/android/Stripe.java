// Stand-in for Stripe Android's Stripe client (a billing service can't be had here): it answers
// unpaid, declining every card it is asked to make a payment method of. The answer comes on the
// main thread, as the SDK's does.
package com.stripe.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.stripe.android.exception.CardException;
import com.stripe.android.model.PaymentMethod;
import com.stripe.android.model.PaymentMethodCreateParams;

public class Stripe {
    public Stripe(Context context, String publishableKey) {
        if (publishableKey == null || publishableKey.trim().isEmpty()) {
            throw new IllegalArgumentException("Invalid Publishable Key: You must use a valid Stripe API key.");
        }
        if (publishableKey.startsWith("sk_")) {
            throw new IllegalArgumentException("Invalid Publishable Key: You are using a secret key instead of a publishable one.");
        }
    }

    public void createPaymentMethod(PaymentMethodCreateParams params, String idempotencyKey, ApiResultCallback<PaymentMethod> callback) {
        new Handler(Looper.getMainLooper()).post(() ->
                callback.onError(new CardException("Your card was declined.", "card_declined")));
    }
}
