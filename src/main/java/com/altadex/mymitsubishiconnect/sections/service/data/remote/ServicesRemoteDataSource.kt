package com.altadex.mymitsubishiconnect.sections.service.data.remote

import com.altadex.mymitsubishiconnect.sections.service.data.ServicesDataSource
import com.altadex.mymitsubishiconnect.sections.service.data.model.packages.ServicePackagesResponse
import com.altadex.mymitsubishiconnect.sections.service.data.model.subscriptions.CancelSubscriptionResponse
import com.altadex.mymitsubishiconnect.sections.service.data.model.subscriptions.SubscriptionsResponse
import com.altadex.mymitsubishiconnect.sections.service.data.remote.base.APIServiceNetwork
import com.altadex.mymitsubishiconnect.tools.ResultAPI
import com.valrira.atsp.service.call.services.CancelSubscriptionCall
import com.valrira.atsp.service.call.services.GetPackagesCall
import com.valrira.atsp.service.call.services.GetSubscriptionsCall
import com.valrira.atsp.service.model.Vehicle
import com.valrira.atsp.service.model.services.CancelSubscriptionModel

/**
 * The vehicle's subscriptions and service packages, and cancelling subscriptions, on the service
 * backend.
 */
class ServicesRemoteDataSource(private val executor: APIServiceNetwork) : ServicesDataSource {

    override suspend fun getSubscriptions(token: String, vin: String): ResultAPI<SubscriptionsResponse> =
        executor.executeService(GetSubscriptionsCall(token, vin), SubscriptionsResponse::class.java)

    override suspend fun getPackages(token: String, vehicle: Vehicle, language: String): ResultAPI<ServicePackagesResponse> =
        executor.executeService(GetPackagesCall(token, vehicle, language), ServicePackagesResponse::class.java)

    override suspend fun cancelSubscriptions(
        token: String, vin: String, orderId: String, skuList: Array<String>
    ): ResultAPI<Boolean> =
        when (val response = executor.executeService(
            CancelSubscriptionCall(token, CancelSubscriptionModel(vin, orderId, skuList)),
            CancelSubscriptionResponse::class.java
        )) {
            // The backend reports each cancellation with its status; only SUCCESS cancelled it.
            is ResultAPI.OnSuccess -> ResultAPI.OnSuccess(response.data.status.equals("SUCCESS", true))
            is ResultAPI.OnError -> response
        }
}
