// Stand-in for Stripe Android's InvalidRequestException: a request Stripe refused as malformed.
package com.stripe.android.exception;

public final class InvalidRequestException extends StripeException {
    public InvalidRequestException(String message) {
        super(message, null);
    }
}
