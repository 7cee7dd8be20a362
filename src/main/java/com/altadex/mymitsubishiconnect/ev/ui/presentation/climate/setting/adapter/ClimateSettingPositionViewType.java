/*
 * Lists the individual seat, steering wheel and defroster positions and resolves each to a title
 * string, where the front seat titles depend on vehicle handedness.
 */
package com.altadex.mymitsubishiconnect.ev.ui.presentation.climate.setting.adapter;

import com.altadex.mymitsubishiconnect.R;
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

    /**
     * With isVehicleRHD true, FRONT_RIGHT_SEAT gets text_3 and FRONT_LEFT_SEAT gets text_4; with
     * false the two swap, while other positions ignore the flag.
     */
    @StringRes
    public final int getResTitle(boolean isVehicleRHD) {
        if (this == ClimateSettingPositionViewType.STEERING_WHEEL) {
            return R.string.climate_position_res_title;
        } else if (this == ClimateSettingPositionViewType.FRONT_RIGHT_SEAT && isVehicleRHD) {
            // driver seat on the right
            return R.string.climate_position_text_3;
        } else if (this == ClimateSettingPositionViewType.FRONT_LEFT_SEAT && !isVehicleRHD) {
            // driver seat on the left
            return R.string.climate_position_text_3;
        } else if (this == ClimateSettingPositionViewType.FRONT_RIGHT_SEAT || this == ClimateSettingPositionViewType.FRONT_LEFT_SEAT) {
            // Reached only by the front seat on the side opposite the driver for the given flag.
            return R.string.climate_position_text_4;
        } else if (this == ClimateSettingPositionViewType.REAR_RIGHT_SEAT) {
            return R.string.climate_position_text_6;
        } else if (this == ClimateSettingPositionViewType.REAR_LEFT_SEAT) {
            return R.string.climate_position_text_5;
        } else if (this == ClimateSettingPositionViewType.FRONT_DEFROSTER) {
            return R.string.climate_position_text_1;
        } else {
            // REAR_DEFROSTER is the only constant left here; any added constant would fall back to
            // the steering wheel title instead of throwing.
            return this == ClimateSettingPositionViewType.REAR_DEFROSTER ? R.string.climate_position_text_2 : R.string.climate_position_res_title;
        }
    }
}
