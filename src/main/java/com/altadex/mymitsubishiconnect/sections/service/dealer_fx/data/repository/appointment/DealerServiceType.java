/*
 * Enumerates three dealer service categories, each carrying a fixed lowercase string code read
 * through getCode; for example, FACTORY gives "factory_recommended".
 */
package com.altadex.mymitsubishiconnect.sections.service.dealer_fx.data.repository.appointment;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum DealerServiceType {
    REPAIRS("repairs"),
    DEALER("dealer_recommended"),
    FACTORY("factory_recommended");
    
    /**
     * Kotlin entries list, built once from values() when the class loads.
     */
    private static final EnumEntries<DealerServiceType> entries = EnumEntriesKt.enumEntries(values());
    /**
     * Set once in the constructor and never changed afterwards.
     */
    private final String code;

    DealerServiceType(String code) {
        this.code = code;
    }

    public final String getCode() {
        return this.code;
    }
}
