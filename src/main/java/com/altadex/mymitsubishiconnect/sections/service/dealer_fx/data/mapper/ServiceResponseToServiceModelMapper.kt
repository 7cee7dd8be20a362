package com.altadex.mymitsubishiconnect.sections.service.dealer_fx.data.mapper

import com.altadex.mymitsubishiconnect.extras.mapper.Mapper
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.data.model.DealerServiceResponse
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.model.DealerServiceModel

internal class ServiceResponseToServiceModelMapper : Mapper<DealerServiceResponse, DealerServiceModel>() {

    override fun map(input: DealerServiceResponse): DealerServiceModel {
        return with(input) {
            // laborHours is converted to Double, and the other fields are copied unchanged.
            DealerServiceModel(
                id = id,
                name = name,
                laborHours = laborHours.toDouble(),
                price = price,
            )
        }
    }
}
