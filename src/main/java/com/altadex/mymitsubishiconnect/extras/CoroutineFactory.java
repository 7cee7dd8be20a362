package com.altadex.mymitsubishiconnect.extras;

import ib.g0;
import ib.h0_2;
import ib.u1_2;
import ib.v0_2;

public interface CoroutineFactory {
    /**
     * COMPANION is the single Companion instance; the private constructor stops any other being
     * made.
     */
    public static final Companion COMPANION = Companion.INSTANCE;

    public static final class Companion {
        static final Companion INSTANCE = new Companion();

        private Companion() {
        }

        public final g0 createScope() {
            return h0_2.a(v0_2.c().plus(u1_2.b(null, 1, null)));
        }
    }
}
