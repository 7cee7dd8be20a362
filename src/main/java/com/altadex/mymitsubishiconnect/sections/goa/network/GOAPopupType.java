package com.altadex.mymitsubishiconnect.sections.goa.network;

import dorbetia.EnumEntriesFactory;
import dorbetia.EnumEntryList;

public enum GOAPopupType {
    ANNOUNCE,
    MIGRATION,
    UNKNOWN;

    /**
     * Built once from values() when the class loads; getEntries returns this same instance on
     * every call.
     */
    private static final EnumEntryList entries = EnumEntriesFactory.create(values());

    public static EnumEntryList getEntries() {
        return entries;
    }
}
