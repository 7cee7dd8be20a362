/*
 * Exposes mileage tracker data as a callable use case that forwards the VIN and unit flag
 * unchanged to the repository and returns its result.
 */
package com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr.view.mileage.repository

import com.valrira.atsp.service.model.vhr.GetMileageTrackerOrChargingHistoryResponse
import com.altadex.mymitsubishiconnect.tools.ResultAPI

class MileageTrackerGetDataUseCase(
  private val mileageTrackerRepository: MileageTrackerRepository
) {

  suspend operator fun invoke (vin: String?, isImperial: String?): ResultAPI<GetMileageTrackerOrChargingHistoryResponse> {
    return mileageTrackerRepository.getData(vin,isImperial)
  }
}
