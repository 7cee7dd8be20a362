package com.altadex.mymitsubishiconnect.sections.service.dealer_fx.data.remote

import com.altadex.mymitsubishiconnect.sections.service.data.remote.base.APIServiceNetwork
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.data.model.TimeslotsResponse
import com.altadex.mymitsubishiconnect.tools.ResultAPI
import com.valrira.comms.protocol.http.HttpCall

/**
 * The dealer's free appointment times on one day (yyyy-MM-dd).
 */
class TimeSlotsRemoteDataSourceImpl(private val executor: APIServiceNetwork) : TimeSlotsRemoteDataSource {

    override suspend fun getTimeSlots(date: String, token: String, dealerId: String): ResultAPI<TimeslotsResponse> =
        executor.executeService(
            DealerServiceCall("GetTimeslots", HttpCall.Method.Get, token, mapOf("dealerId" to dealerId, "date" to date)),
            TimeslotsResponse::class.java
        )
}
