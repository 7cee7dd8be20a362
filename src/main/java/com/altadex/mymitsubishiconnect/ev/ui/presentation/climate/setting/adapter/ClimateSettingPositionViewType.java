package com.altadex.mymitsubishiconnect.ev.ui.presentation.climate.setting.adapter;

import androidx.annotation.StringRes;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ClimateSettingPositionViewType
{
    STEERING_WHEEL,
    FRONT_RIGHT_SEAT,
    FRONT_LEFT_SEAT,
    REAR_RIGHT_SEAT,
    REAR_LEFT_SEAT,
    FRONT_DEFROSTER,
    REAR_DEFROSTER
    ;

    private static final EnumEntries<ClimateSettingPositionViewType> entries = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<ClimateSettingPositionViewType> getEntries() {
        return entries;
    }

    @StringRes
    public final int getResTitle(boolean isVehicleRHD) {
        if (this == ClimateSettingPositionViewType.STEERING_WHEEL) {
            return 2131952165;
        } else if (this == ClimateSettingPositionViewType.FRONT_RIGHT_SEAT && isVehicleRHD) {
            // driver seat on the right
            return 2131953115;
        } else if (this == ClimateSettingPositionViewType.FRONT_LEFT_SEAT && !isVehicleRHD) {
            // driver seat on the left
            return 2131953115;
        } else if (this == ClimateSettingPositionViewType.FRONT_RIGHT_SEAT || this == ClimateSettingPositionViewType.FRONT_LEFT_SEAT) {
            // The front seat that is not on the driver side, for example FRONT_RIGHT_SEAT when
            // isVehicleRHD is false.
            return 2131953117;
        } else if (this == ClimateSettingPositionViewType.REAR_RIGHT_SEAT) {
            return 2131953119;
        } else if (this == ClimateSettingPositionViewType.REAR_LEFT_SEAT) {
            return 2131953118;
        } else if (this == ClimateSettingPositionViewType.FRONT_DEFROSTER) {
            return 2131952091;
        } else {
            // Any constant not listed falls back to the steering wheel title.
            return this == ClimateSettingPositionViewType.REAR_DEFROSTER ? 2131952093 : 2131952165;
        }
    }
}
