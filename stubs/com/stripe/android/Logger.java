// Stand-in for Stripe Android's Logger: where the SDK's own messages go; noop() drops them.
package com.stripe.android;

public interface Logger {
    void error(String msg, Throwable t);

    static Logger noop() {
        return (msg, t) -> {
        };
    }
}
