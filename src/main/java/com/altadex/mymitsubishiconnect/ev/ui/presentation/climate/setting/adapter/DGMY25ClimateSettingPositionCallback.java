/*
 * Lets position items query isVehicleRHD and report a group's changed list of positions.
 */
package com.altadex.mymitsubishiconnect.ev.ui.presentation.climate.setting.adapter;

import java.util.List;

public interface DGMY25ClimateSettingPositionCallback {

    boolean isVehicleRHD();

    void onPositionChanged(ClimateSettingPositionGroupViewType type, List<ClimateSettingPosition> climatePosition);

}
