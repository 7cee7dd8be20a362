package com.altadex.mymitsubishiconnect.sections.service.dealer_fx.data.remote

import com.altadex.mymitsubishiconnect.sections.service.data.remote.base.APIServiceNetwork
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.data.DealerServicesDataSource
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.data.model.ServicesResponse
import com.altadex.mymitsubishiconnect.tools.ResultAPI
import com.valrira.comms.protocol.http.HttpCall

/**
 * A dealer's services of one type (repairs, dealer or factory recommended) for the vehicle.
 */
class DealerServicesRemoteDataSource(private val executor: APIServiceNetwork) : DealerServicesDataSource {

    override suspend fun getDealerServices(
        token: String, dealerId: String, vin: String, serviceType: String, odometer: String
    ): ResultAPI<ServicesResponse> = executor.executeService(
        DealerServiceCall(
            "GetDealerServices", HttpCall.Method.Get, token,
            mapOf("dealerId" to dealerId, "vin" to vin, "serviceType" to serviceType, "odometer" to odometer)
        ),
        ServicesResponse::class.java
    )
}
