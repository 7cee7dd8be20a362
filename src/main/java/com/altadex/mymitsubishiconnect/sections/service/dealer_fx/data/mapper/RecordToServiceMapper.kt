/*
 * Converts a package record response into the shared ServiceModel. Each null field is replaced
 * with 0, an empty string or an empty list, while viewable is copied as it is.
 */
package com.altadex.mymitsubishiconnect.sections.service.dealer_fx.data.mapper

import com.altadex.mymitsubishiconnect.extras.extensions.orDefault
import com.altadex.mymitsubishiconnect.extras.mapper.Mapper
import com.altadex.mymitsubishiconnect.sections.service.data.model.packages.RecordResponse
import com.altadex.mymitsubishiconnect.sections.service.domain.model.services.ServiceModel
import com.altadex.mymitsubishiconnect.sections.service.domain.model.subscriptions.SubscriptionStatus

class RecordToServiceMapper : Mapper<RecordResponse, ServiceModel>() {

    override fun map(input: RecordResponse): ServiceModel {
        return with(input) {
            ServiceModel(
                id = bundleId ?: 0,
                name = bundleName ?: "",
                description = bundleDescription ?: "",
                shortDescription = shortDescription ?: "",
                category = category ?: "",
                subcategory = subcategory ?: "",
                sku = sku ?: "",
                type = type ?: "",
                country = country ?: emptyList(),
                model = model ?: emptyList(),
                year = year ?: emptyList(),
                status = SubscriptionStatus.valueOf(status.orDefault()),
                viewable = viewable
            )
        }
    }
}
