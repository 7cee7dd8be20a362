/*
 * Lists three schedule kinds and exposes them through Kotlin EnumEntries.
 */
package com.altadex.mymitsubishiconnect.ev.ui.presentation.schedule;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum EvScheduleType {
    CHARGE_SCHEDULE,
    CLIMATE_SCHEDULE,
    DG_MY25_CLIMATE_SCHEDULE;

    /**
     * Built once from values() when the class initialises, so getEntries returns the same list
     * each time, in declaration order.
     */
    private static final EnumEntries<EvScheduleType> $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<EvScheduleType> getEntries() {
        return $ENTRIES;
    }
}
