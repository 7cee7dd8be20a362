package com.altadex.mymitsubishiconnect.ev.ui.presentation.climate.setting.adapter;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import kotlin.NoWhenBranchMatchedException;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * Each group supplies an icon, a title and a subtitle as resource ids, and all three switches must
 * cover every constant.
 */
public enum ClimateSettingPositionGroupViewType {

    SEAT_HEATER,
    STEERING_WHEEL_HEATER,
    DEFROSTER
    ;

    private static final EnumEntries<ClimateSettingPositionGroupViewType> entries = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<ClimateSettingPositionGroupViewType> getEntries() {
        return entries;
    }

    @DrawableRes
    public final int getIcon() {
        switch (this) {
            case SEAT_HEATER:
                return 2131231406;
            case STEERING_WHEEL_HEATER:
                return 2131231423;
            case DEFROSTER:
                return 2131231321;
            default:
                // Reached only if a constant has no case, and then it throws.
                throw new NoWhenBranchMatchedException();
        }
    }

    @StringRes
    public final int getResTitle() {
        switch (this) {
            case SEAT_HEATER:
                return 2131953116;
            case STEERING_WHEEL_HEATER:
                return 2131953194;
            case DEFROSTER:
                return 2131952092;
            default:
                throw new NoWhenBranchMatchedException();
        }
    }

    @StringRes
    public final int getSubTitle() {
        switch (this) {
            case SEAT_HEATER:
                return 2131951669;
            case STEERING_WHEEL_HEATER:
                // Same string id as the STEERING_WHEEL title in ClimateSettingPositionViewType.
                return 2131952165;
            case DEFROSTER:
                return 2131952090;
            default:
                throw new NoWhenBranchMatchedException();
        }
    }
}
