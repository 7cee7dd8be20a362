/*
 * Models climate settings list rows: a vehicle view carrying every group and steering side, or a
 * single group.
 */
package com.altadex.mymitsubishiconnect.ev.ui.presentation.climate.setting.adapter

sealed class ClimateSettingItem {

    data class VehicleView(val allPositions: List<ClimateSettingGroupPosition>,
                           val isVehicleRHD: Boolean) : ClimateSettingItem()

    data class Position(val groupPosition: ClimateSettingGroupPosition) :
        ClimateSettingItem()
}
