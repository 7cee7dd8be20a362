package com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.repository

import com.altadex.mymitsubishiconnect.sections.service.domain.model.services.ServiceModel
import com.altadex.mymitsubishiconnect.sections.service.domain.model.subscriptions.SubscriptionModel
import com.altadex.mymitsubishiconnect.tools.ResultAPI

/**
 * The vehicle's service packages and subscriptions, and cancelling subscriptions.
 */
interface ServiceRepository {

    suspend fun fetchServiceList(): ResultAPI<List<ServiceModel>>

    suspend fun fetchSubscriptions(): ResultAPI<List<SubscriptionModel>>

    suspend fun getServiceDealers(token: String, vin: String, orderId: String, skuList: Array<String>): ResultAPI<*>?
}
