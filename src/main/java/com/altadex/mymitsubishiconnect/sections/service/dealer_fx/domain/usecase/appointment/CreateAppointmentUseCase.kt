/*
 * Passes a DealerAppointmentModel and token directly to AppointmentRepository.createAppointment
 * without any validation; the suspend function's return type is inferred from the repository call.
 */
package com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.usecase.appointment

import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.model.DealerAppointmentModel
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.repository.AppointmentRepository

class CreateAppointmentUseCase(private val appointmentRepository: AppointmentRepository) {

        suspend fun createAppointment(model: DealerAppointmentModel, token: String) =
                        appointmentRepository.createAppointment(model, token)
}
