/*
 * Four single-letter constants, D, L, R and U, with a read-only entries list.
 */
package com.altadex.mymitsubishiconnect.extras.extensions;

import kotlin.enums.EnumEntriesKt;
import kotlin.enums.EnumEntries;

public enum SlideDirection {
    D, L, R, U;

    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());
}
