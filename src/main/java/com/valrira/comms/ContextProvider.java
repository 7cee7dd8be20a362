package com.valrira.comms;

import android.content.Context;

/**
 * Hands the comms layer the application context; the app registers one through
 * ContextRegistry.register.
 */
public interface ContextProvider {
    Context getContext();
}
