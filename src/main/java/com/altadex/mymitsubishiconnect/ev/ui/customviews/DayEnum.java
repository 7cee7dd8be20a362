/*
 * Names the seven weekdays from Sunday to Saturday and maps each to its display string resource.
 */
package com.altadex.mymitsubishiconnect.ev.ui.customviews;

import com.altadex.mymitsubishiconnect.R;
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
     * Ordinals run SUN=0 to SAT=6, each one below java.util.Calendar's DAY_OF_WEEK value for that
     * day.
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

    @StringRes
    public final int toStringRes() {
        // A constant added without its own case falls to the default and throws
        // NoWhenBranchMatchedException at runtime.
        switch (this) {
            case SUN:
                return R.string.day_sun;
            case MON:
                return R.string.day_mon;
            case TUE:
                return R.string.day_tue;
            case WED:
                return R.string.day_wed;
            case THU:
                return R.string.day_thu;
            case FRI:
                return R.string.day_fri;
            case SAT:
                return R.string.day_sat;
            default:
                throw new NoWhenBranchMatchedException();
        }
    }
}
