/*
 * Turns the response's odometer map into a list of OdometerModel readings ordered by date.
 */
package com.altadex.mymitsubishiconnect.sections.service.dealer_fx.data.mapper

import com.altadex.mymitsubishiconnect.extras.mapper.Mapper
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.data.model.OdometerResponse
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.model.OdometerModel
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.model.SpeedUnit

internal class OdometerResponseToOdometerModelMapper :
    Mapper<OdometerResponse, List<OdometerModel>>() {

    override fun map(input: OdometerResponse): List<OdometerModel> {
        return input.odometer
            .map {
                // Each entry's key becomes the date, and its value is parsed as an Int. "12345"
                // gives 12345, while a value that is not a plain integer, such as "12,345", gives
                // 0. The unit is always MPH.
                OdometerModel(
                    value = it.value.toIntOrNull() ?: 0, date = it.key, unit = SpeedUnit.MPH
                )
            }
            .sortedBy { it.date }
    }
}
