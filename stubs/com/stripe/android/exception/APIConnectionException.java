// Stand-in for Stripe Android's APIConnectionException: Stripe's servers could not be reached.
package com.stripe.android.exception;

import java.io.IOException;

public final class APIConnectionException extends StripeException {
    private APIConnectionException(String message, Throwable cause) {
        super(message, cause);
    }

    public static APIConnectionException create(IOException e, String url) {
        String target = url != null ? " to " + url : "";
        return new APIConnectionException("IOException during API request" + target + ": " + e.getMessage(), e);
    }
}
