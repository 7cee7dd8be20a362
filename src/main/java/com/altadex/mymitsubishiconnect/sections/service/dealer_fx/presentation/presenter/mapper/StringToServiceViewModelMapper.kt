/*
 * Wraps a plain service name as a view service with id 0 and false; the reverse keeps only
 * itemName, so any id, price or selection is lost.
 */
package com.altadex.mymitsubishiconnect.sections.service.dealer_fx.presentation.presenter.mapper

import com.altadex.mymitsubishiconnect.extras.mapper.Mapper
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.presentation.model.DealerServiceViewModel

class StringToServiceViewModelMapper : Mapper<String, DealerServiceViewModel>() {
    override fun map(input: String): DealerServiceViewModel {
        return DealerServiceViewModel(0, input, false)
    }

    override fun reverseMap(input: DealerServiceViewModel): String {
        return input.itemName
    }
}
