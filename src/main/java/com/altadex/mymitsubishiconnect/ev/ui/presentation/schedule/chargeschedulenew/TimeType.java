/*
 * Two clock display modes, exposed as Kotlin EnumEntries.
 */
package com.altadex.mymitsubishiconnect.ev.ui.presentation.schedule.chargeschedulenew;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum TimeType {
    AM_PM,
    FULL_HOUR;

    /**
     * Created once at class load from values(), so the order is AM_PM, then FULL_HOUR.
     */
    private static final EnumEntries<TimeType> $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<TimeType> getEntries() {
        return $ENTRIES;
    }
}
