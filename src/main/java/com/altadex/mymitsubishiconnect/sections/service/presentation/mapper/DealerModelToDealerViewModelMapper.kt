/*
 * Maps dealers between the domain model and the presentation view model in both directions. Fields
 * are copied by name, and geolocation goes through the injected mapper in the matching direction.
 * Null input in either direction gives null.
 */
package com.altadex.mymitsubishiconnect.sections.service.presentation.mapper

import com.altadex.mymitsubishiconnect.extras.mapper.Mapper
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.model.DealerModel
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.model.GeolocationModel
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.presentation.model.DealerFxViewModel
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.presentation.model.GeolocationViewModel

class DealerModelToDealerViewModelMapper (
    private val geolocationMapper: Mapper<GeolocationModel?, GeolocationViewModel?>
) :
    Mapper<DealerModel?, DealerFxViewModel?>() {

    /**
     * The same field copy as the one-way dealer mapping, with geolocation converted by
     * geolocationMapper.map.
     */
    override fun map(model: DealerModel?): DealerFxViewModel? {
        return if (model != null) {
            DealerFxViewModel(
                id = model.id,
                dealerCode = model.dealerCode,
                title = model.title,
                city = model.city,
                address = model.address,
                country = model.country,
                email = model.email,
                geolocation = geolocationMapper.map(model.geolocation),
                phone = model.phone,
                sms = model.sms,
                state = model.state,
                zip = model.zip,
                isFavorite = model.isFavorite,
                isSchedulingEnabled = model.isSchedulingEnabled
            )
        } else {
            null
        }
    }

    /**
     * The view model's id must be non-null here. A null id makes the !! throw a
     * NullPointerException instead of returning null. Geolocation goes back through the injected
     * mapper's reverseMap, so whatever that mapper drops is lost from the dealer.
     */
    override fun reverseMap(model: DealerFxViewModel?): DealerModel? {
        return if (model != null) {
            DealerModel(
                id = model.id!!,
                dealerCode = model.dealerCode,
                title = model.title,
                city = model.city,
                state = model.state,
                country = model.country,
                address = model.address,
                email = model.email,
                geolocation = geolocationMapper.reverseMap(model.geolocation),
                phone = model.phone,
                sms = model.sms,
                zip = model.zip,
                isFavorite = model.isFavorite,
                isSchedulingEnabled = model.isSchedulingEnabled
            )
        } else {
            null
        }
    }
}
