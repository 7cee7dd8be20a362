/*
 * Enum of two constants, BIOMETRICS and PIN; allAuthTypes holds them in declaration order as
 * Kotlin EnumEntries.
 */
package com.altadex.mymitsubishiconnect.extras;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ROAuthType {
    BIOMETRICS,
    PIN;

    private static final EnumEntries allAuthTypes = EnumEntriesKt.enumEntries(values());
}
