/*
 * Enum of two constants, STORE_FRONT and OPEN_UTTH_APP; allTypes holds them in declaration order
 * as Kotlin EnumEntries.
 */
package com.altadex.mymitsubishiconnect.extras;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum DeepLinkType {
    STORE_FRONT,
    OPEN_UTTH_APP;

    private static final EnumEntries allTypes = EnumEntriesKt.enumEntries(values());
}
