/*
 * Turns a remote timeslot lookup into domain results. getTimeslots passes the date, token and
 * dealer id to the remote source. On success it maps the response's timeslots list to
 * TimeslotModel values through the injected mapper, and it hands errors back unchanged.
 */
package com.altadex.mymitsubishiconnect.sections.service.dealer_fx.data.repository.appointment

import com.altadex.mymitsubishiconnect.extras.mapper.Mapper
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.data.model.TimeslotResponse
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.data.remote.TimeSlotsRemoteDataSource
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.model.TimeslotModel
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.repository.TimeslotsRepository
import com.altadex.mymitsubishiconnect.tools.ResultAPI

/**
 * Fetches a dealer's timeslots for a date and maps them to domain models.
 */
class TimeslotsRepositoryImpl
    (
    private val remoteDataSource: TimeSlotsRemoteDataSource,
    private val serviceTransform: Mapper<TimeslotResponse, TimeslotModel>
) : TimeslotsRepository {
    // No state is kept, so each call goes to the remote source. An OnError is returned as the same
    // object rather than being rebuilt.
    override suspend fun getTimeslots(date: String, token: String, dealerId: String): ResultAPI<List<TimeslotModel>> =
        when (val response = remoteDataSource.getTimeSlots(date, token, dealerId)) {
            is ResultAPI.OnSuccess -> ResultAPI.OnSuccess(serviceTransform.mapCollection(response.data.timeslots))
            is ResultAPI.OnError -> response
        }
}
