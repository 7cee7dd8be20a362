/*
 * Turns a list of selectable presentation items back into dealer service models. It applies a
 * private function object to each item through mapEach.
 */
package com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.mapper

import com.altadex.mymitsubishiconnect.extras.mapper.mapEach
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.model.DealerServiceModel
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.presentation.model.SelectableItem

class DealerServiceMapper: Mapper<List<DealerServiceModel>, List<SelectableItem>> {
    override fun reverseMap(type: List<SelectableItem>): List<DealerServiceModel> {
        // The result is copied into a mutable list, although the declared return type is a
        // read-only List.
        return type.mapEach(ServiceItemMapper).toMutableList()
    }

    /**
     * Implementing the function type lets this object be passed to mapEach directly; invoke just
     * delegates to toServiceModel.
     */
    private object ServiceItemMapper : (SelectableItem) -> DealerServiceModel {

        fun toServiceModel(selectableItem: SelectableItem): DealerServiceModel {
            // Arguments are positional, so their order must match DealerServiceModel's
            // constructor.
            return DealerServiceModel(
                selectableItem.id,
                selectableItem.itemName,
                selectableItem.laborHours,
                selectableItem.price,
                selectableItem.isItemSelected
            )
        }

        override fun invoke(selectableItem: SelectableItem): DealerServiceModel = toServiceModel(selectableItem)

    }
}
