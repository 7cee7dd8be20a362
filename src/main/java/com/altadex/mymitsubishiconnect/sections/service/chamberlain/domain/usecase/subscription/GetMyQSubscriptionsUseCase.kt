/*
 * Exposes the MyQ subscription list to callers by forwarding to the injected
 * MyQSubscriptionRepository; the result type and any errors are whatever that repository's
 * getSubscriptions gives.
 */
package com.altadex.mymitsubishiconnect.sections.service.chamberlain.domain.usecase.subscription

import com.altadex.mymitsubishiconnect.sections.service.chamberlain.common.UseCase
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.data_access.MyQSubscriptionRepository

class GetMyQSubscriptionsUseCase(private val myQSubscriptionRepository: MyQSubscriptionRepository) : UseCase {

    suspend fun getSubscriptions() = myQSubscriptionRepository.getSubscriptions()

}
