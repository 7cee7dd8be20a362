/*
 * Three states, Enabled, Disabled and NotAvailable, with a read-only entries list of them.
 */
package com.altadex.mymitsubishiconnect.models.vehicleconfig;

import kotlin.enums.EnumEntriesKt;
import kotlin.enums.EnumEntries;

public enum ROStatusType {
    Enabled, Disabled, NotAvailable;

    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());
}
