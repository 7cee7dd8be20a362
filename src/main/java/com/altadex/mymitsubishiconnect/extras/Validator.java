package com.altadex.mymitsubishiconnect.extras;

/**
 * A rule a typed value must meet (e-mail address, password).
 */
public interface Validator {
    boolean isValid(String value);
}
