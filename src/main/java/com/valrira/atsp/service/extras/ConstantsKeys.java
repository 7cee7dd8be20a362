/*
 * Holds the string keys for silent-push intents and data; the private constructor leaves INSTANCE
 * as the only instance.
 */
package com.valrira.atsp.service.extras;

public final class ConstantsKeys {
    public static final String SILENCE_PUSH_INTENT = "SILENCE_PUSH_ACCOUNT_DN";
    public static final String SILENCE_PUSH_DATA = "SILENCE_PUSH_DATA";
    public static final ConstantsKeys INSTANCE;

    private ConstantsKeys() {
    }

    static {
        INSTANCE = new ConstantsKeys();
    }
}
