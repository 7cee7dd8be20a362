/*
 * Same shape as GetChargingControlUseCase but calls getChargeControlDGE instead. The suspending
 * call returns that method's ResultAPI as it is, with no mapping.
 */
package com.altadex.mymitsubishiconnect.ev.domain.usecase.charge

import com.altadex.mymitsubishiconnect.ev.data.repository.charge.EvChargeRepository
import com.altadex.mymitsubishiconnect.ev.domain.model.ChargingControlModel
import com.altadex.mymitsubishiconnect.tools.ResultAPI

class GetChargingControlUseCaseDGE(private val repo: EvChargeRepository) {

    suspend operator fun invoke():ResultAPI<ChargingControlModel> {
        return repo.getChargeControlDGE()
    }


}
