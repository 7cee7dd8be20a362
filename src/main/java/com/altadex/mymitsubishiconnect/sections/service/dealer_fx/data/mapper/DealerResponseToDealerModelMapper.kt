/*
 * Converts a dealer response into the domain DealerModel field by field. The response's name
 * becomes title, and the nested geo object is rebuilt as a GeolocationModel with its lat, lng and
 * distance.
 */
package com.altadex.mymitsubishiconnect.sections.service.dealer_fx.data.mapper

import com.altadex.mymitsubishiconnect.extras.mapper.Mapper
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.data.model.DealerResponse
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.model.DealerModel
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.model.GeolocationModel

internal class DealerResponseToDealerModelMapper : Mapper<DealerResponse, DealerModel>() {

    override fun map(input: DealerResponse): DealerModel {
        return with(input) {
            DealerModel(
                id = id,
                dealerCode = dealerCode,
                title = name,
                city = city,
                state = state,
                country = country,
                address = address,
                email = email,
                geolocation = GeolocationModel(lat = geo.lat, lng = geo.lng,
                    distance = geo.distance),
                phone = phone,
                sms = sms,
                zip = zip,
                isFavorite = false,
                isSchedulingEnabled = isSchedulingEnabled
            )
        }
    }
}
