/*
 * Fetches charging history for a date range from the remote data source and turns every outcome
 * into a ResultAPI. An error result is passed through as is, a success has its data rewrapped, and
 * any thrown exception except cancellation becomes an error result.
 */
package com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr.view.charginghistory.repository

import com.valrira.atsp.service.model.vhr.GetMileageTrackerOrChargingHistoryResponse
import com.altadex.mymitsubishiconnect.ev.data.remote.ChargingHistoryRemoteDataSource
import com.altadex.mymitsubishiconnect.ev.data.repository.BaseRepository
import com.altadex.mymitsubishiconnect.ev.firebase.EvFirebaseAnalytics
import com.altadex.mymitsubishiconnect.ev.parameter.EvParametersProvider
import com.altadex.mymitsubishiconnect.extras.TimezoneManager
import com.altadex.mymitsubishiconnect.share.domain.UseCaseException
import com.altadex.mymitsubishiconnect.tools.ResultAPI
import kotlin.coroutines.cancellation.CancellationException

class ChargingHistoryImpl(
    private val chargingHistoryRemoteDataSource: ChargingHistoryRemoteDataSource,
    parameters: EvParametersProvider,
    analytics: EvFirebaseAnalytics
) : BaseRepository(
    parameters,
    analytics
), ChargingHistoryRepository {
    override suspend fun getData(
        startDate: String,
        endDate: String
    ): ResultAPI<GetMileageTrackerOrChargingHistoryResponse> {
        return try {
            // The current timezone id from TimezoneManager is read on each call and sent along
            // with the two dates.
            val result = chargingHistoryRemoteDataSource.getChargingHistoryData(
                startDate,
                endDate,
                TimezoneManager.currentTimezoneId
            )
            when (result) {
                is ResultAPI.OnError -> {
                    result
                }
                is ResultAPI.OnSuccess -> {
                    ResultAPI.OnSuccess(result.data)
                }
            }
        } catch (ex: CancellationException) {
            // Rethrowing cancellation keeps coroutine cancellation working; without this clause
            // the generic catch below would turn it into an error result.
            throw ex
        } catch (ex: Exception) {
            // Any other thrown exception becomes OnError(NullParameters), so callers never see the
            // original exception type.
            ResultAPI.OnError(UseCaseException.NullParameters)
        }
    }
}
