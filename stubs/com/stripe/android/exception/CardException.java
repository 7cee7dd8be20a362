// Stand-in for Stripe Android's CardException: a card that was declined, with the decline code.
package com.stripe.android.exception;

public final class CardException extends StripeException {
    private final String code;

    public CardException(String message, String code) {
        super(message, null);
        this.code = code;
    }

    @Override
    public String toString() {
        return super.toString() + " (" + code + ")";
    }
}
