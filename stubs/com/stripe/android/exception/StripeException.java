// Stand-in for Stripe Android's StripeException: a failed Stripe request.
package com.stripe.android.exception;

public abstract class StripeException extends Exception {
    protected StripeException(String message, Throwable cause) {
        super(message, cause);
    }
}
