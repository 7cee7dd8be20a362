/*
 * Copies a timeslot response's id, start time and transportation options unchanged into a
 * TimeslotModel, with no conversion or defaults.
 */
package com.altadex.mymitsubishiconnect.sections.service.dealer_fx.data.mapper

import com.altadex.mymitsubishiconnect.extras.mapper.Mapper
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.data.model.TimeslotResponse
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.model.TimeslotModel

internal class TimeslotsResponseToTimeslotsModelMapper :
    Mapper<TimeslotResponse, TimeslotModel>() {

    override fun map(input: TimeslotResponse): TimeslotModel {
        return with(input) {
            TimeslotModel(
                id = id,
                startTime = startTime,
                transportationOptions = transportationOptions
            )
        }
    }
}
