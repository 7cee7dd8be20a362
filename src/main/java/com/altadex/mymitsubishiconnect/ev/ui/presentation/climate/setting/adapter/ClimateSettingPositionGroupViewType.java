/*
 * Names the three climate control groups and gives each a drawable icon, a title string and a
 * subtitle string, each picked by an exhaustive switch.
 */
package com.altadex.mymitsubishiconnect.ev.ui.presentation.climate.setting.adapter;

import com.altadex.mymitsubishiconnect.R;
import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import kotlin.NoWhenBranchMatchedException;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ClimateSettingPositionGroupViewType {

    SEAT_HEATER,
    STEERING_WHEEL_HEATER,
    DEFROSTER
    ;

    /**
     * Built once from values(), so getEntries returns the same list in declaration order.
     */
    private static final EnumEntries<ClimateSettingPositionGroupViewType> entries = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<ClimateSettingPositionGroupViewType> getEntries() {
        return entries;
    }

    @DrawableRes
    public final int getIcon() {
        // Each getter throws NoWhenBranchMatchedException from its default branch if a constant
        // lacks a case, so a new group needs a case in all three.
        switch (this) {
            case SEAT_HEATER:
                return R.drawable.ic_climate_seat_heater;
            case STEERING_WHEEL_HEATER:
                return R.drawable.ic_climate_steering_wheel_heater;
            case DEFROSTER:
                return R.drawable.ic_climate_defroster;
            default:
                throw new NoWhenBranchMatchedException();
        }
    }

    @StringRes
    public final int getResTitle() {
        switch (this) {
            case SEAT_HEATER:
                return R.string.climate_group_seat_heater_2;
            case STEERING_WHEEL_HEATER:
                return R.string.climate_group_steering_wheel_heater;
            case DEFROSTER:
                return R.string.climate_group_defroster_2;
            default:
                throw new NoWhenBranchMatchedException();
        }
    }

    /**
     * Steering wheel heater reuses climate_position_res_title, the title
     * ClimateSettingPositionViewType also gives its STEERING_WHEEL position; the other groups use
     * the _1 variant of their group string, while getResTitle uses _2.
     */
    @StringRes
    public final int getSubTitle() {
        switch (this) {
            case SEAT_HEATER:
                return R.string.climate_group_seat_heater_1;
            case STEERING_WHEEL_HEATER:
                return R.string.climate_position_res_title;
            case DEFROSTER:
                return R.string.climate_group_defroster_1;
            default:
                throw new NoWhenBranchMatchedException();
        }
    }
}
