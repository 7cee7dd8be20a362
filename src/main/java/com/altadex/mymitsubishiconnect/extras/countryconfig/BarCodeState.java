/*
 * Two-valued switch, enabled or disabled, with a read-only entries list of both constants.
 */
package com.altadex.mymitsubishiconnect.extras.countryconfig;

import kotlin.enums.EnumEntriesKt;
import kotlin.enums.EnumEntries;

public enum BarCodeState {
    enabled, disabled;

    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());
}
