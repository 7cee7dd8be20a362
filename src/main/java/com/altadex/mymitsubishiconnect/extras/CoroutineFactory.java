package com.altadex.mymitsubishiconnect.extras;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.SupervisorKt;

public interface CoroutineFactory {
    /**
     * COMPANION is the single Companion instance; the private constructor stops any other being
     * made.
     */
    public static final Companion COMPANION = CoroutineFactory.Companion.INSTANCE;

    /** The same instance under the name Java callers use, CoroutineFactory.Companion. */
    public static final Companion Companion = COMPANION;

    /** A new scope on the main thread whose jobs fail independently. */
    static CoroutineScope createScope() {
        return COMPANION.createScope();
    }

    public static final class Companion {
        static final Companion INSTANCE = new Companion();

        private Companion() {
        }

        public final CoroutineScope createScope() {
            return CoroutineScopeKt.CoroutineScope(Dispatchers.getMain().plus(SupervisorKt.SupervisorJob(null)));
        }
    }
}
