/*
 * Pairs a climate group type with its child positions.
 */
package com.altadex.mymitsubishiconnect.ev.ui.presentation.climate.setting.adapter

data class ClimateSettingGroupPosition(
    val groupType: ClimateSettingPositionGroupViewType,
    val positions: List<ClimateSettingPosition>
) {
    /**
     * True once the group holds at least one position.
     */
    fun hasChild() = positions.isNotEmpty()
}
