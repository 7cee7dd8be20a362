/*
 * Three constants, EMAIL, SMS and PUSH, plus a read-only entries list in declaration order.
 */
package com.altadex.mymitsubishiconnect.extras.countryconfig;

import kotlin.enums.EnumEntriesKt;
import kotlin.enums.EnumEntries;

public enum NotificationChanelType {
    EMAIL, SMS, PUSH;

    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());
}
