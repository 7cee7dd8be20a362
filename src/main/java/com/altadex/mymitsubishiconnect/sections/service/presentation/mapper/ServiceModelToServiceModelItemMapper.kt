/*
 * Copies a ServiceModel into a list item by position: id, then name as title, shortDescription as
 * description, then subcategory and sku. The argument order must match ServiceListModelItem's
 * constructor.
 */
package com.altadex.mymitsubishiconnect.sections.service.presentation.mapper

import com.altadex.mymitsubishiconnect.sections.service.domain.model.services.ServiceModel
import com.altadex.mymitsubishiconnect.sections.service.presentation.model.ServiceListModelItem

class ServiceModelToServiceModelItemMapper : com.altadex.mymitsubishiconnect.extras.mapper.Mapper<ServiceModel, ServiceListModelItem>() {
    override fun map(input: ServiceModel): ServiceListModelItem {
        return ServiceListModelItem(
            input.id,
            input.name,
            input.shortDescription,
            input.subcategory,
            input.sku
        )
    }
}
