/*
 * Fetches upcoming appointments through the UseCase contract: execute takes nullable
 * ServiceParams, reads only vin and token from them, and delegates to AppointmentRepository,
 * returning the repository's ResultAPI as is.
 */
package com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.usecase.appointment

import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.exception.NullParamsException
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.model.DealerAppointmentModel
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.model.params.ServiceParams
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.repository.AppointmentRepository
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.usecase.base.UseCase
import com.altadex.mymitsubishiconnect.tools.ResultAPI

class GetUpcomingAppointmentsUseCase(repository: AppointmentRepository) :
        UseCase<ServiceParams, ResultAPI<List<DealerAppointmentModel>>>() {

    private val appointmentRepository: AppointmentRepository = repository

    override suspend fun execute(params: ServiceParams?): ResultAPI<List<DealerAppointmentModel>> {
        // Null params yield ResultAPI.OnError wrapping a NullParamsException instead of throwing,
        // so the failure reaches callers as a result value rather than an exception.
        return if (params == null) {
            ResultAPI.OnError(NullParamsException())
        } else {
            appointmentRepository.getUpcomingAppointments(params.vin, params.token)
        }
    }
}
