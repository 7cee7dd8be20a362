/*
 * Lists the statuses a subscription can have. Each constant holds a string value that is identical
 * to its name. The full set of constants is also exposed as a Kotlin EnumEntries list.
 */
package com.altadex.mymitsubishiconnect.sections.service.domain.model.subscriptions;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum SubscriptionStatus {
    PURCHASE("PURCHASE"),
    ACTIVE("ACTIVE"),
    SUSPEND("SUSPEND"),
    EXPIRED("EXPIRED"),
    CANCEL("CANCEL"),
    PURCHASE_SCHEDULED("PURCHASE_SCHEDULED");

    /**
     * Built once from values() when the class loads, so getEntries returns the same list on every
     * call.
     */
    private static final EnumEntries<SubscriptionStatus> entries = EnumEntriesKt.enumEntries(values());
    private final String value;

    /**
     * Stores the status text separately from name(), so the text could differ from the constant's
     * name without changing any caller.
     */
    SubscriptionStatus(String str) {
        this.value = str;
    }

    public static EnumEntries<SubscriptionStatus> getEntries() {
        return entries;
    }

    public final String getValue() {
        return value;
    }
}
