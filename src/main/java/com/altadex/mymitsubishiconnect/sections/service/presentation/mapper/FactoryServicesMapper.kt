/*
 * Turns a list of dealer service domain models into view models for the service list.
 */
package com.altadex.mymitsubishiconnect.sections.service.presentation.mapper

import com.altadex.mymitsubishiconnect.extras.mapper.mapEach
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.model.DealerServiceModel
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.presentation.model.DealerServiceViewModel

class FactoryServicesMapper : Mapper<List<DealerServiceViewModel>, List<DealerServiceModel>> {

    /**
     * Each item keeps its id, price and labor hours. name becomes itemName and isChecked becomes
     * isItemSelected, and toList returns the result as a List.
     */
    override fun map(type: List<DealerServiceModel>): List<DealerServiceViewModel> {
        return type.mapEach {
            DealerServiceViewModel(
                id = it.id,
                itemName = it.name,
                isItemSelected = it.isChecked,
                price = it.price,
                laborHours = it.laborHours
            )
        }.toList()
    }
}
