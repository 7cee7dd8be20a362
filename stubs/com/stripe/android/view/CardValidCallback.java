// Stand-in for Stripe Android's CardValidCallback: told after each edit of the card widget whether
// the card is complete and valid, and which fields are not.
package com.stripe.android.view;

import java.util.Set;

public interface CardValidCallback {
    enum Fields {
        Number, Expiry, Cvc, Postal
    }

    void onInputChanged(boolean isValid, Set<Fields> invalidFields);
}
