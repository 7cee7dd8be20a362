package com.altadex.mymitsubishiconnect.sections.service.dealer_fx.data.repository.appointment

import com.altadex.mymitsubishiconnect.extras.mapper.Mapper
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.data.AppointmentDataSource
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.data.mapper.DomainAppointmentModelToRemoteAppointmentModel
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.data.model.AppointmentResponse
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.model.DealerAppointmentModel
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.repository.AppointmentRepository
import com.altadex.mymitsubishiconnect.tools.ResultAPI

class AppointmentRepositoryImpl(
    private val remoteDataSource: AppointmentDataSource,
    private val mapper: Mapper<AppointmentResponse, DealerAppointmentModel>
) : AppointmentRepository {

    override suspend fun getUpcomingAppointments(vin: String, token: String): ResultAPI<List<DealerAppointmentModel>> =
        when (val response = remoteDataSource.getUpcomingAppointments(vin, token)) {
            is ResultAPI.OnSuccess -> ResultAPI.OnSuccess(mapper.mapCollection(response.data.upcomingAppointments))
            is ResultAPI.OnError -> response
        }

    override suspend fun createAppointment(model: DealerAppointmentModel, token: String): ResultAPI<Int> =
        when (val response = remoteDataSource.createAppointment(
            DomainAppointmentModelToRemoteAppointmentModel().toRemoteAppointment(model), token
        )) {
            is ResultAPI.OnSuccess -> ResultAPI.OnSuccess(response.data.appointmentId)
            is ResultAPI.OnError -> response
        }

    override suspend fun cancelAppointment(appointmentId: Int, token: String): ResultAPI<Boolean> =
        when (val response = remoteDataSource.cancelAppointment(appointmentId, token)) {
            is ResultAPI.OnSuccess -> ResultAPI.OnSuccess(response.data.success)
            is ResultAPI.OnError -> response
        }
}
