/*
 * Builds climate-control schedule payloads for this mapper variant, reusing the parent's vehicle
 * and time-conversion rule. Each timer is sent with schedule type 2, no start time and only its
 * end time, along with a temperature and any HVAC settings mapped to their request form.
 */
package com.altadex.mymitsubishiconnect.ev.domain.mapper

import com.valrira.atsp.service.model.Vehicle
import com.altadex.mymitsubishiconnect.ev.data.model.payload.ClimateControlSchedulerPayload
import com.altadex.mymitsubishiconnect.ev.data.model.response.ClimateControlSchedulerDef
import com.altadex.mymitsubishiconnect.ev.domain.model.ClimateControlSchedulerModel
import com.altadex.mymitsubishiconnect.ev.domain.model.EvSchedulerListItem
import com.altadex.mymitsubishiconnect.ev.ui.presentation.schedule.mapToUTCTime
import com.altadex.mymitsubishiconnect.extras.extensions.isDg2025OrLater
import com.altadex.mymitsubishiconnect.extras.extensions.isExModel

class ClimateControlBESchedulerMapper(vehicle: Vehicle?): ClimateControlSchedulerMapper(vehicle) {
    private fun convertModelItemToConditioningDef(
        item: EvSchedulerListItem,
        temp: Float,
        action: Int,
    ): ClimateControlSchedulerDef {
        // Conversion to UTC happens before any field is read, so the end time sent is the UTC one
        // whenever conversion applies.
        val utcItem = if (isRequiredTimeConvert()) item.mapToUTCTime() else item
        return ClimateControlSchedulerDef(
            conditioningStatus = if (utcItem.isActive) 1 else 0,
            conditioningAction = action,
            conditioningId = utcItem.id,
            conditioningName = utcItem.name ?: "Timer",
            schedule =
                SchedulePayloadToDayEnum().reverseMap(utcItem.days).also { setting ->
                    setting.serviceScheduleType = 2
                    setting.startTimeOfDay = null
                    setting.endTimeOfDay = utcItem.endTime
                },
            frontTemperature = getActualTemp(utcItem, temp).toString(),
            hvacSettings = utcItem.hvacSettings?.mappingToHVACSettingRequest(),
        )
    }

    /**
     * For vehicles matching isDg2025OrLater or isExModel, the timer's own temperature is used when
     * it parses as a number; otherwise the model's shared temperature is used. For example, item
     * temp "21.5" gives 21.5, while null or "abc" gives the shared value. Other vehicles always
     * get the shared value.
     */
    private fun getActualTemp(item: EvSchedulerListItem, temp: Float): Float {
        if (vehicle?.isDg2025OrLater() == true || vehicle?.isExModel() == true) {
            return item.temp?.toFloatOrNull() ?: temp
        }
        return temp
    }

    /**
     * Every schedule gets the same shared temperature fallback and the same requestAction from the
     * model.
     */
    override fun toPayload(input: ClimateControlSchedulerModel) =
        ClimateControlSchedulerPayload(
            conditioningDefinition = ArrayList(input.schedules.map { convertModelItemToConditioningDef(it, input.temp, input.requestAction) }),
        )
}
