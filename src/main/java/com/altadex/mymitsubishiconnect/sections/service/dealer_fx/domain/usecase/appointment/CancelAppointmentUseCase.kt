/*
 * Forwards an appointment cancellation straight to AppointmentRepository, passing the id and token
 * unchanged and returning whatever the repository returns.
 */
package com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.usecase.appointment

import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.repository.AppointmentRepository

class CancelAppointmentUseCase(private val appointmentRepository: AppointmentRepository) {

        suspend fun cancelAppointment(appointmentId: Int, token: String) =
                        appointmentRepository.cancelAppointment(appointmentId, token)
}
