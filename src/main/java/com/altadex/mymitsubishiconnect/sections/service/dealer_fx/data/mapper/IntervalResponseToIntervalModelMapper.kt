/*
 * Converts an interval response into a DealerServiceIntervalModel by position. The odometer value
 * goes first as its string form, and next goes second unchanged.
 */
package com.altadex.mymitsubishiconnect.sections.service.dealer_fx.data.mapper

import com.altadex.mymitsubishiconnect.extras.mapper.Mapper
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.data.model.IntervalResponse
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.model.DealerServiceIntervalModel

internal class IntervalResponseToIntervalModelMapper :
    Mapper<IntervalResponse, DealerServiceIntervalModel>() {
    override fun map(input: IntervalResponse): DealerServiceIntervalModel {
        return with(input) {
            DealerServiceIntervalModel(
                odometer.toString(),
                next
            )
        }
    }
}
