/*
 * Exposes the repository's charging control fetch as a suspending call with no arguments,
 * returning the ResultAPI from getChargeControl unchanged so that failures pass straight through.
 */
package com.altadex.mymitsubishiconnect.ev.domain.usecase.charge

import com.altadex.mymitsubishiconnect.ev.data.repository.charge.EvChargeRepository
import com.altadex.mymitsubishiconnect.ev.domain.model.ChargingControlModel
import com.altadex.mymitsubishiconnect.tools.ResultAPI

class GetChargingControlUseCase(private val repo: EvChargeRepository) {

    suspend operator fun invoke():ResultAPI<ChargingControlModel> {
        return repo.getChargeControl()
    }


}
