/*
 * Helpers that find a group by type, then a child position by type, and read its flags; any
 * missing match reads as false.
 */
@file:JvmName("ClimateSettingItemKt")

package com.altadex.mymitsubishiconnect.ev.ui.presentation.climate.setting.adapter

import com.valrira.atsp.service.model.property.enums.HVACOption
import com.valrira.atsp.service.model.property.enums.HVACSettingStatus

/**
 * False when either the group or the child type is absent.
 */
fun List<ClimateSettingGroupPosition>.isAvailable(
    groupType: ClimateSettingPositionGroupViewType,
    childType: ClimateSettingPositionViewType
) = firstOrNull { it.groupType == groupType }
    ?.positions
    ?.firstOrNull { it.positionType == childType }
    ?.isAvailable ?: false

fun List<ClimateSettingGroupPosition>.isOn(
    groupType: ClimateSettingPositionGroupViewType,
    childType: ClimateSettingPositionViewType
) = firstOrNull { it.groupType == groupType }
    ?.positions
    ?.firstOrNull { it.positionType == childType }
    ?.isOn ?: false

/**
 * Steering wheel heater groups hide children even when positions exist.
 */
fun ClimateSettingItem.Position.isHideChildList() =
    groupPosition.groupType == ClimateSettingPositionGroupViewType.STEERING_WHEEL_HEATER ||
    groupPosition.positions.isEmpty()

/**
 * An empty group counts as on, because all() holds vacuously.
 */
fun ClimateSettingItem.Position.isOn() = groupPosition.positions.all { it.isOn }

/**
 * Hands this boolean to the option's toStatus.
 */
fun Boolean.toHVACType(configKey: HVACOption): HVACSettingStatus = configKey.toStatus(this)
