package com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.repository

import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.model.DealerAppointmentModel
import com.altadex.mymitsubishiconnect.tools.ResultAPI

/**
 * The customer's dealer appointments: the upcoming ones, a new one, and cancelling one.
 */
interface AppointmentRepository {

    suspend fun getUpcomingAppointments(vin: String, token: String): ResultAPI<List<DealerAppointmentModel>>

    suspend fun createAppointment(model: DealerAppointmentModel, token: String): ResultAPI<Int>

    suspend fun cancelAppointment(appointmentId: Int, token: String): ResultAPI<Boolean>
}
