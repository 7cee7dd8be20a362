/*
 * Lists possible EV charging states, including a NIL constant.
 */
package com.altadex.mymitsubishiconnect.ev.domain.enums;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum EvChargingState {

    CHARGE,
    ERROR,
    WAITING,
    NO_CHARGER,
    WAITING_POWER_OFF,
    NIL,
    ;

    /**
     * Built once from values(), so getEntries returns one shared list in declaration order.
     */
    private static final EnumEntries<EvChargingState> entries = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<EvChargingState> getEntries() {
        return entries;
    }
}
