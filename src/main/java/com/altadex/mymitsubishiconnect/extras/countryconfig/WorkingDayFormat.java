/*
 * Two constants, FULL_TIME and PER_DAY, plus a read-only entries list in declaration order.
 */
package com.altadex.mymitsubishiconnect.extras.countryconfig;

import kotlin.enums.EnumEntriesKt;
import kotlin.enums.EnumEntries;

public enum WorkingDayFormat {
    FULL_TIME, PER_DAY;

    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());
}
