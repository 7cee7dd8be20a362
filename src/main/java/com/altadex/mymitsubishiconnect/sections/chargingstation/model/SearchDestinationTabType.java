/*
 * Lists four tab choices, NONE among them, and keeps every constant in a static EnumEntries list
 * built from values().
 */
package com.altadex.mymitsubishiconnect.sections.chargingstation.model;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum SearchDestinationTabType {
    CHARGING_STATION,
    FAVORITE,
    HISTORY,
    NONE;

    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());
}
