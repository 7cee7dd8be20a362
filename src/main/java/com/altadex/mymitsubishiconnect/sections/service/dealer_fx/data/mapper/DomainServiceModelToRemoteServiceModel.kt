/*
 * Converts a list of domain DealerServiceModel entries into remote ServiceModel entries through
 * mapEach and a private per-item extension.
 */
package com.altadex.mymitsubishiconnect.sections.service.dealer_fx.data.mapper

import com.valrira.atsp.service.model.services.dealerfx.ServiceModel
import com.altadex.mymitsubishiconnect.extras.mapper.mapEach
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.model.DealerServiceModel

class DomainServiceModelToRemoteServiceModel :
    EntityMapper<List<ServiceModel>, List<DealerServiceModel>> {
    fun toRemoteServices(type: List<DealerServiceModel>): List<ServiceModel> {
        return type.mapEach { it.toServiceModel() }
    }

    /**
     * laborHours is sent as its string form, so 1.5 becomes "1.5". A null price is sent as an
     * empty string. This reverses ServiceResponseToServiceModelMapper, which parsed laborHours
     * into a Double.
     */
    private fun DealerServiceModel.toServiceModel(): ServiceModel {
        return ServiceModel(
            id = id,
            name = name,
            laborHours = laborHours.toString(),
            price = price ?: ""
        )
    }
}
