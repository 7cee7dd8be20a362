/*
 * Lists the two speed units, kilometres and miles per hour, and exposes them as a read-only Kotlin
 * EnumEntries list built once.
 */
package com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.model;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum SpeedUnit {
    KMPH,
    MPH;
    
    private static final EnumEntries<SpeedUnit> entries = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<SpeedUnit> getEntries() {
        return entries;
    }
}
