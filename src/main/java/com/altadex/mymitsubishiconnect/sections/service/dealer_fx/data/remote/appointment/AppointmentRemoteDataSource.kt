package com.altadex.mymitsubishiconnect.sections.service.dealer_fx.data.remote.appointment

import com.altadex.mymitsubishiconnect.sections.service.data.remote.base.APIServiceNetwork
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.data.AppointmentDataSource
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.data.model.CancelAppointmentResponse
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.data.model.CreateAppointmentResponse
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.data.model.UpcomingAppointmentResponse
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.data.remote.DealerServiceCall
import com.altadex.mymitsubishiconnect.tools.ResultAPI
import com.valrira.atsp.service.model.services.dealerfx.AppointmentModel
import com.valrira.comms.protocol.http.HttpCall

/**
 * The vehicle's dealer appointments on the dealer service backend.
 */
class AppointmentRemoteDataSource(private val executor: APIServiceNetwork) : AppointmentDataSource {

    override suspend fun getUpcomingAppointments(vin: String, token: String): ResultAPI<UpcomingAppointmentResponse> =
        executor.executeService(
            DealerServiceCall("GetUpcomingAppointments", HttpCall.Method.Get, token, mapOf("vin" to vin)),
            UpcomingAppointmentResponse::class.java
        )

    override suspend fun createAppointment(appointment: AppointmentModel, token: String): ResultAPI<CreateAppointmentResponse> =
        executor.executeService(
            DealerServiceCall("CreateAppointment", HttpCall.Method.Post, token, body = appointment),
            CreateAppointmentResponse::class.java
        )

    override suspend fun cancelAppointment(appointmentId: Int, token: String): ResultAPI<CancelAppointmentResponse> =
        executor.executeService(
            DealerServiceCall("CancelAppointment", HttpCall.Method.Post, token, mapOf("appointmentId" to appointmentId)),
            CancelAppointmentResponse::class.java
        )
}
