/*
 * Holds mutable on and availability flags for one climate position.
 */
package com.altadex.mymitsubishiconnect.ev.ui.presentation.climate.setting.adapter

data class ClimateSettingPosition(
    val positionType: ClimateSettingPositionViewType,
    var isOn: Boolean,
    var isAvailable: Boolean
)
