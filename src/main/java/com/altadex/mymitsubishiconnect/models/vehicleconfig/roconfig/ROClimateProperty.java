/*
 * Three constants, MAX_DEFROST, CLIMATE and ENGINE_START, plus a read-only entries list in
 * declaration order.
 */
package com.altadex.mymitsubishiconnect.models.vehicleconfig.roconfig;

import kotlin.enums.EnumEntriesKt;
import kotlin.enums.EnumEntries;

public enum ROClimateProperty {
    MAX_DEFROST, CLIMATE, ENGINE_START;

    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());
}
