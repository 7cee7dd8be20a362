/*
 * Lists remote lock/unlock configuration keys, each tied to a fixed string value returned by
 * getValue, and also exposes the constants as a Kotlin EnumEntries list for Kotlin-style
 * iteration.
 */
package com.valrira.atsp.service.model.config;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum RemoteLockUnLockConfigurations {
    DOOR_LOCK_UNLOCK_STATUS("doorLockUnlockStatus")
    ;

    private static final EnumEntries<RemoteLockUnLockConfigurations> ENTRIES = EnumEntriesKt.enumEntries(values());
    private final String value;

    RemoteLockUnLockConfigurations(String value) {
        this.value = value;
    }

    public static EnumEntries<RemoteLockUnLockConfigurations> getEntries() {
        return ENTRIES;
    }

    public final String getValue() {
        return value;
    }
}
