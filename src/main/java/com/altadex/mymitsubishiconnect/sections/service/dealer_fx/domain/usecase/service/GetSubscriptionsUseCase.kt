/*
 * Fetches subscriptions from ServiceRepository. The input type is Void, so execute takes no
 * meaningful parameter.
 */
package com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.usecase.service

import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.repository.ServiceRepository
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.usecase.base.UseCase
import com.altadex.mymitsubishiconnect.sections.service.domain.model.subscriptions.SubscriptionModel
import com.altadex.mymitsubishiconnect.tools.ResultAPI

class GetSubscriptionsUseCase(
        private val repository : ServiceRepository
) : UseCase<Void,ResultAPI<List<SubscriptionModel>>>() {

      override  suspend fun execute(params: Void?) : ResultAPI<List<SubscriptionModel>> {
        // The params argument is ignored, so callers can pass null, and the repository's result is
        // returned as is.
        return  repository.fetchSubscriptions()
    }
}
