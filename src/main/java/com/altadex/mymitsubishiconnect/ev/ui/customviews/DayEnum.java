package com.altadex.mymitsubishiconnect.ev.ui.customviews;

import androidx.annotation.StringRes;

import kotlin.NoWhenBranchMatchedException;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * Weekday representation.
 */
public enum DayEnum
{
    /**
     * The week starts at Sunday; reordering the constants changes ordinal() and the entries order.
     */
    SUN,
    MON,
    TUE,
    WED,
    THU,
    FRI,
    SAT
    ;

    private static final EnumEntries<DayEnum> entries = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<DayEnum> getEntries() {
        return entries;
    }

    /**
     * Returns raw string resource ids, which must match the app's generated resource table.
     */
    @StringRes
    public final int toStringRes() {
        switch (this) {
            case SUN:
                return 2131953216;
            case MON:
                return 2131952792;
            case TUE:
                return 2131953267;
            case WED:
                return 2131953729;
            case THU:
                return 2131953237;
            case FRI:
                return 2131952588;
            case SAT:
                return 2131953094;
            default:
                // Unreachable while every constant has a case; a new constant without one throws
                // here.
                throw new NoWhenBranchMatchedException();
        }
    }
}
