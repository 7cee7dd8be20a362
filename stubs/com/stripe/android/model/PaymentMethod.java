// Stand-in for Stripe Android's PaymentMethod: a card Stripe accepted. The stand-in Stripe declines
// every card, so it never makes one.
package com.stripe.android.model;

public final class PaymentMethod {
    public final String id;

    private PaymentMethod(String id) {
        this.id = id;
    }
}
