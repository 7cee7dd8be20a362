/*
 * Converts charging timer definitions from the service into a model that always holds three
 * timers, and converts edited timers back into a payload. Incoming definitions are shifted to
 * local time only for a JP vehicle, then de-duplicated, ordered, trimmed and padded with default
 * timers. Outgoing items are shifted back to UTC under the same condition, and each one carries
 * the model's single requestAction. A response with no definitions yields a fixed three-timer
 * default with no VIN.
 */
package com.altadex.mymitsubishiconnect.ev.domain.mapper

import com.valrira.atsp.service.model.Vehicle
import com.altadex.mymitsubishiconnect.ev.data.model.payload.ChargingControlSchedulerDef
import com.altadex.mymitsubishiconnect.ev.data.model.payload.ChargingControlSchedulerPayload
import com.altadex.mymitsubishiconnect.ev.data.model.response.ChargingControlSchedulerResponse
import com.altadex.mymitsubishiconnect.ev.domain.model.ChargingControlSchedulerModel
import com.altadex.mymitsubishiconnect.ev.domain.model.EvClimateModel
import com.altadex.mymitsubishiconnect.ev.domain.model.EvSchedulerListItem
import com.altadex.mymitsubishiconnect.ev.ui.customviews.DayEnum
import com.altadex.mymitsubishiconnect.ev.ui.presentation.schedule.mapToLocalTime
import com.altadex.mymitsubishiconnect.ev.ui.presentation.schedule.mapToUTCTime
import com.altadex.mymitsubishiconnect.ev.ui.utils.generateTimestampIdAsHex

class ChargingControlSchedulerModelMapper(
    val vehicle: Vehicle?,
) : EvMapper<ChargingControlSchedulerModel, ChargingControlSchedulerResponse, ChargingControlSchedulerPayload>() {
    /**
     * Throws a NullPointerException when the schedule has no endTimeOfDay; isActive is true only
     * for chargingStatus 1.
     */
    private fun convertChargeDefinitionToModelItem(def: ChargingControlSchedulerDef): EvSchedulerListItem {
        val item =
            EvSchedulerListItem(
                id = def.chargingId,
                name = def.chargingName,
                startTime = def.schedule.startTimeOfDay,
                endTime = def.schedule.endTimeOfDay!!,
                days = SchedulePayloadToDayEnum().map(def.schedule),
                isActive = def.chargingStatus == 1,
                temp = null,
                hvacSettings = null,
            )
        return if (isRequiredTimeConvert()) {
            item.mapToLocalTime()
        } else {
            item
        }
    }

    /**
     * A null name is sent as "Timer" and the schedule type is always 1. The days are rebuilt by
     * SchedulePayloadToDayEnum before the start and end times are copied onto them.
     */
    private fun convertModelItemToChargeDef(
        item: EvSchedulerListItem,
        action: Int,
    ): ChargingControlSchedulerDef {
        val utcItem = if (isRequiredTimeConvert()) item.mapToUTCTime() else item
        return ChargingControlSchedulerDef(
            chargingStatus = if (utcItem.isActive) 1 else 0,
            chargingAction = action,
            chargingId = utcItem.id,
            chargingName = utcItem.name ?: "Timer",
            schedule =
                SchedulePayloadToDayEnum().reverseMap(utcItem.days).also { setting ->
                    setting.serviceScheduleType = 1
                    setting.startTimeOfDay = utcItem.startTime
                    setting.endTimeOfDay = utcItem.endTime
                },
            hvacSettings = utcItem.hvacSettings,
        )
    }

    /**
     * Builds three weekday timers with start and end 0, ids from indexes 0, 1 and 2, no HVAC
     * settings and requestAction 0.
     */
    private fun getDefaultChargingControlScheduler(): ChargingControlSchedulerModel {
        val baseItem =
            EvSchedulerListItem(
                id = generateTimestampIdAsHex(0),
                name = "Timer 1",
                startTime = 0,
                endTime = 0,
                days = listOf(DayEnum.MON, DayEnum.TUE, DayEnum.WED, DayEnum.THU, DayEnum.FRI),
                hvacSettings = null,
            )
        val schedules =
            listOf(
                baseItem,
                baseItem.copy(id = generateTimestampIdAsHex(1), name = "Timer 2"),
                baseItem.copy(id = generateTimestampIdAsHex(2), name = "Timer 3"),
            )
        return ChargingControlSchedulerModel(vin = null, operation = null, schedules = schedules, requestAction = 0)
    }

    /**
     * Unlike the whole-model default, these padding items carry default HVAC settings for the
     * current vehicle, and the index feeds both the id and the name.
     */
    private fun getDefaultEvSchedulerListItem(index: Int): EvSchedulerListItem =
        EvSchedulerListItem(
            id = generateTimestampIdAsHex(index),
            name = "Timer $index",
            startTime = 0,
            endTime = 0,
            days = listOf(DayEnum.MON, DayEnum.TUE, DayEnum.WED, DayEnum.THU, DayEnum.FRI),
            hvacSettings = EvClimateModel.HVACSettings.defaultHVACSettings(vehicle),
        )

    /**
     * With no vehicle, times are passed through unconverted.
     */
    private fun isRequiredTimeConvert(): Boolean = vehicle?.isJPVehicle() ?: false

    override fun fromResponse(input: ChargingControlSchedulerResponse): ChargingControlSchedulerModel {
        // Null or empty lists go straight to the default scheduler. Sorting by id first means the
        // duplicate kept is the one whose id sorts lowest, so "A1" wins over "a1". The survivors
        // are then ordered by name, then id, and only the first three remain.
        val schedules =
            input.data.chargingDefinition?.takeIf { it.isNotEmpty() }
                ?.map { convertChargeDefinitionToModelItem(it) }
                ?.sortedBy { it.id }
                // Keep only the first item of each id, compared ignoring case
                ?.fold(ArrayList<EvSchedulerListItem>()) { unique, item ->
                    if (unique.none { it.id.equals(item.id, true) }) unique.add(item)
                    unique
                }
                ?.sortedWith(compareBy<EvSchedulerListItem>({ it.name }, { it.id }))
                ?.take(3)?.toMutableList() ?: return getDefaultChargingControlScheduler()
        // Pads the list to three items and renames them by position, replacing any name from the
        // service. For example, one item from the response plus defaults built with indexes 2 and
        // 3 ends up as Timer 1, Timer 2 and Timer 3.
        var index = 0
        while (index < 3) {
            if (index >= schedules.size) schedules.add(getDefaultEvSchedulerListItem(index + 1))
            schedules[index].name = "Timer ${++index}"
        }
        return ChargingControlSchedulerModel(
            vin = input.vin,
            operation = input.operation,
            schedules = schedules,
        )
    }

    override fun toPayload(input: ChargingControlSchedulerModel) =
        ChargingControlSchedulerPayload(
            chargingDefinition = ArrayList(input.schedules.map { convertModelItemToChargeDef(it, input.requestAction) }),
        )
}
