// Stand-in for Stripe Android's PaymentMethodCreateParams: a request to make a card payment method.
package com.stripe.android.model;

public final class PaymentMethodCreateParams {
    private final CardParams card;

    private PaymentMethodCreateParams(CardParams card) {
        this.card = card;
    }

    public static PaymentMethodCreateParams createCard(CardParams card) {
        return new PaymentMethodCreateParams(card);
    }

    @Override
    public String toString() {
        return "PaymentMethodCreateParams{" + card + "}";
    }
}
