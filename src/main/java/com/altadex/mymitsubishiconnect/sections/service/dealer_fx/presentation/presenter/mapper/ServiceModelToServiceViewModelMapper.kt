/*
 * Converts a single dealer service between its domain and view forms, copying id, name, selection
 * flag, price and labor hours.
 */
package com.altadex.mymitsubishiconnect.sections.service.dealer_fx.presentation.presenter.mapper

import com.altadex.mymitsubishiconnect.extras.mapper.Mapper
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.model.DealerServiceModel
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.presentation.model.DealerServiceViewModel

internal class ServiceModelToServiceViewModelMapper : Mapper<DealerServiceModel, DealerServiceViewModel>() {

    override fun map(input: DealerServiceModel): DealerServiceViewModel {
        return DealerServiceViewModel(input.id, input.name, input.isChecked, input.price, input.laborHours)
    }

    override fun reverseMap(input: DealerServiceViewModel): DealerServiceModel {
        // Arguments are positional and the two constructors differ: price comes before laborHours
        // in map but after it here.
        return DealerServiceModel(input.id, input.itemName, input.laborHours, input.price, input.isItemSelected)
    }
}
