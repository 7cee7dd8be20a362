/*
 * Converts a subscription response into SubscriptionModel, turning its nested product into a
 * ServiceModel and its start and expiry times into Dates. The mapper keeps a server time that
 * setCurrentTimeFromServer stores and that map copies into every result's currentDate. Callers
 * should set it before mapping; otherwise currentDate is Date(0), the epoch.
 */
package com.altadex.mymitsubishiconnect.sections.service.dealer_fx.data.mapper

import com.altadex.mymitsubishiconnect.extras.extensions.orDefault
import com.altadex.mymitsubishiconnect.extras.mapper.Mapper
import com.altadex.mymitsubishiconnect.sections.service.data.model.subscriptions.PackageResponse
import com.altadex.mymitsubishiconnect.sections.service.data.model.subscriptions.SubscriptionResponse
import com.altadex.mymitsubishiconnect.sections.service.domain.model.services.ServiceModel
import com.altadex.mymitsubishiconnect.sections.service.domain.model.subscriptions.SubscriptionModel
import com.altadex.mymitsubishiconnect.sections.service.domain.model.subscriptions.SubscriptionStatus
import java.util.Date

class SubscriptionsMapper : Mapper<SubscriptionResponse, SubscriptionModel>() {

    /**
     * This value is shared by every later map call until setCurrentTimeFromServer replaces it.
     */
    private var serverTime = 0L

    /**
     * Returns null when there is no product. Otherwise it builds a ServiceModel with id 0 and an
     * empty category, since neither is read from the package response.
     */
    private fun toPackageService(response: PackageResponse?): ServiceModel? {
        response ?: return null
        return ServiceModel(
            id = 0,
            name = response.bundleName.orDefault(),
            description = response.description.orDefault(),
            shortDescription = response.shortDescription.orDefault(),
            category = "",
            subcategory = response.subCategory.orDefault(),
            sku = response.sku.orDefault(),
            type = response.type.orDefault(),
        )
    }

    override fun map(input: SubscriptionResponse): SubscriptionModel {
        return with(input) {
            SubscriptionModel(
                category = category,
                expiryDate = expiryDate?.toLong()?.let { Date(it) },
                service = toPackageService(product),
                startDate = startDate?.toLong()?.let(::Date),
                isTrailExpired = isTrailExpired,
                orderId = orderId,
                status = SubscriptionStatus.valueOf(input.status.orDefault()),
                currentDate = Date(serverTime)
            )
        }
    }

    override fun setCurrentTimeFromServer(serverTime: Long) {
        this.serverTime = serverTime
    }
}
