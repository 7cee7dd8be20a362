/*
 * Four constants, CURRENCY, VALUE, SLASH and UNIT, with a read-only entries list built from
 * values().
 */
package com.altadex.mymitsubishiconnect.extras.countryconfig;

import kotlin.enums.EnumEntriesKt;
import kotlin.enums.EnumEntries;

public enum ChargeCostFormatType {
    CURRENCY, VALUE, SLASH, UNIT;

    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());
}
