/*
 * Two table modes. The entry list is built once from values(), so getEntries avoids the array copy
 * that each values() call makes.
 */
package com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr.view.mileage.table;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum TableViewType {
    MONTHLY,
    YEARLY;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}
