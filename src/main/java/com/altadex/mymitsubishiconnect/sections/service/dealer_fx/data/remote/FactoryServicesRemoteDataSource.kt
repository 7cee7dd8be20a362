package com.altadex.mymitsubishiconnect.sections.service.dealer_fx.data.remote

import com.altadex.mymitsubishiconnect.sections.service.data.remote.base.APIServiceNetwork
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.data.FactoryServicesDataSource
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.data.model.IntervalsResponse
import com.altadex.mymitsubishiconnect.tools.ResultAPI
import com.valrira.comms.protocol.http.HttpCall

/**
 * The factory service intervals of the vehicle, in the user's language.
 */
class FactoryServicesRemoteDataSource(private val executor: APIServiceNetwork) : FactoryServicesDataSource {

    override suspend fun getFactoryServices(token: String, vin: String, language: String): ResultAPI<IntervalsResponse> =
        executor.executeService(
            DealerServiceCall(
                "GetServiceIntervals", HttpCall.Method.Get, token, mapOf("vin" to vin, "language" to language)
            ),
            IntervalsResponse::class.java
        )
}
