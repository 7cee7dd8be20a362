/*
 * Three-constant enum whose Kotlin entries list is built once from values() and returned unchanged
 * by getEntries.
 */
package com.altadex.mymitsubishiconnect.sections.goa.network;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum GOAPopupType {
    ANNOUNCE,
    MIGRATION,
    UNKNOWN;

    private static final EnumEntries<GOAPopupType> entries = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<GOAPopupType> getEntries() {
        return entries;
    }
}
