/*
 * Cancels subscriptions for a vehicle order by passing the token, VIN, order id and SKU list to
 * the repository's getServiceDealers call and returning its ResultAPI.
 */
package com.altadex.mymitsubishiconnect.sections.service.domain.usecase

import com.altadex.mymitsubishiconnect.sections.service.chamberlain.common.UseCase
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.repository.ServiceRepository
import com.altadex.mymitsubishiconnect.share.domain.UseCaseException
import com.altadex.mymitsubishiconnect.tools.ResultAPI

class CancelSubscriptionsUseCase(private val repository: ServiceRepository) : UseCase {
    data class Params(
            val token: String,
            val vin: String,
            val orderId: String,
            val skuList: Array<String>,
    )

    /**
     * A null params and a null repository reply both become ResultAPI.OnError with a
     * GenericException; otherwise the repository's result is passed through unchanged.
     */
    suspend fun cancelSubscriptions(params: Params?): ResultAPI<*> {
        if (params == null) return ResultAPI.OnError(UseCaseException.GenericException())

        return with(params) {
            repository.getServiceDealers(
                    token = token.orEmpty(),
                    vin = vin.orEmpty(),
                    orderId = orderId.orEmpty(),
                    skuList = skuList
            ) ?: ResultAPI.OnError(UseCaseException.GenericException())
        }
    }
}
