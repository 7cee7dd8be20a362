/*
 * Converts a domain dealer into its presentation view model. It copies each field one to one and
 * hands the nested geolocation to the injected mapper.
 */
package com.altadex.mymitsubishiconnect.sections.service.presentation.mapper

import com.altadex.mymitsubishiconnect.extras.mapper.Mapper
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.model.DealerModel
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.model.GeolocationModel
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.presentation.model.DealerFxViewModel
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.presentation.model.GeolocationViewModel

class DealerMapper (
    private val geolocationMapper: Mapper<GeolocationModel?, GeolocationViewModel?>
) : Mapper<DealerModel, DealerFxViewModel>() {

    /**
     * Only the forward direction is defined here, and the input must be non-null. The geolocation
     * result may be null, because the injected mapper accepts and returns nullable values.
     */
    override fun map(input: DealerModel): DealerFxViewModel {
        return DealerFxViewModel (
                id = input.id,
                dealerCode = input.dealerCode,
                title = input.title,
                city = input.city,
                address = input.address,
                country = input.country,
                email = input.email,
                geolocation = geolocationMapper.map(input.geolocation),
                phone = input.phone,
                sms = input.sms,
                state = input.state,
                zip = input.zip,
                isFavorite = input.isFavorite,
                isSchedulingEnabled = input.isSchedulingEnabled
        )
    }
}
