package com.valrira.comms;

import android.content.Context;

/**
 * Holds the ContextProvider the app registers at start, for the parts of the layer that need a
 * Context (network state, preferences, raw files).
 */
public final class ContextRegistry {
    private static ContextProvider provider;

    private ContextRegistry() {
    }

    public static void register(ContextProvider contextProvider) {
        provider = contextProvider;
    }

    /**
     * Null until a provider is registered.
     */
    public static Context getContext() {
        return provider == null ? null : provider.getContext();
    }
}
