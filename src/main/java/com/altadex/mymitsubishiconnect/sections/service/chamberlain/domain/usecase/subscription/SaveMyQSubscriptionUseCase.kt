/*
 * Persists one subscription by handing the model inside Params to the repository's
 * updateSubscription; callers wrap the model in Params first, and the method returns nothing, so
 * failures surface only as exceptions from the repository.
 */
package com.altadex.mymitsubishiconnect.sections.service.chamberlain.domain.usecase.subscription

import com.altadex.mymitsubishiconnect.sections.service.chamberlain.common.UseCase
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.data_access.MyQSubscriptionRepository
import com.altadex.mymitsubishiconnect.sections.service.domain.model.subscriptions.SubscriptionModel

class SaveMyQSubscriptionUseCase(private val myQSubscriptionRepository: MyQSubscriptionRepository) : UseCase {

    data class Params(val subscriptionModel: SubscriptionModel)

    suspend fun saveSubscription(params: Params) {
        myQSubscriptionRepository.updateSubscription(params.subscriptionModel)
    }

}
