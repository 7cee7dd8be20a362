/*
 * Validator that accepts an email only when it is non-empty, matches Android's address pattern, is
 * no longer than the configured maximum and has no "%". Null or empty input is rejected before the
 * pattern is run.
 */
package com.altadex.mymitsubishiconnect.extras;

import android.util.Patterns;

public class EmailValidator implements Validator {

    public boolean isValid(String email) {
        if (email == null || email.length() <= 0 || !Patterns.EMAIL_ADDRESS.matcher(email).matches() || email.length() > Constants.Validation.EMAIL_MAX.getValue() || email.contains("%"))
            return false;
        else return true;
    }

}
