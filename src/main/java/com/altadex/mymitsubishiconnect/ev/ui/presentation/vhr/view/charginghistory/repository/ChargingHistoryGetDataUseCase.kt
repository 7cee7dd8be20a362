/*
 * Exposes the charging history repository as a single suspend call: invoking it with a start and
 * end date returns the repository's ResultAPI unchanged, adding no mapping or error handling.
 */
package com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr.view.charginghistory.repository

import com.valrira.atsp.service.model.vhr.GetMileageTrackerOrChargingHistoryResponse
import com.altadex.mymitsubishiconnect.tools.ResultAPI

class ChargingHistoryGetDataUseCase(private val chargingHistoryRepository: ChargingHistoryRepository) {
    suspend operator fun invoke(
        startDate: String,
        endDate: String
    ): ResultAPI<GetMileageTrackerOrChargingHistoryResponse> {
        return chargingHistoryRepository.getData(startDate, endDate)
    }
}
