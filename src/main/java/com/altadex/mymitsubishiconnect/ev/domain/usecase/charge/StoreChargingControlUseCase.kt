/*
 * Passes a charging control model to the repository's storeChargeControl with no checks, so a null
 * model goes through as well, and nothing is returned.
 */
package com.altadex.mymitsubishiconnect.ev.domain.usecase.charge

import com.altadex.mymitsubishiconnect.ev.data.repository.charge.EvChargeRepository
import com.altadex.mymitsubishiconnect.ev.domain.model.ChargingControlModel

class StoreChargingControlUseCase(private val repo: EvChargeRepository) {
    operator fun invoke(model: ChargingControlModel?) {
        repo.storeChargeControl(model)
    }
}
