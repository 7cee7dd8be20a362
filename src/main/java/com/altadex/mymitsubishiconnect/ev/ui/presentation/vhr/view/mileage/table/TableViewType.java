package com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr.view.mileage.table;

import dorbetia.a_2;
import dorbetia.b_2;

public enum TableViewType {
    MONTHLY,
    YEARLY;

    /**
     * Static final, so getEntries returns the same object on every call.
     */
    private static final a_2 $ENTRIES = b_2.a(values());

    public static a_2 getEntries() {
        return $ENTRIES;
    }
}
