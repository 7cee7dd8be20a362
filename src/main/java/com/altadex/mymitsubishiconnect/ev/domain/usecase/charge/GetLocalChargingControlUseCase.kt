/*
 * Unlike GetChargingControlUseCase, this call is not suspending and has no ResultAPI wrapper. It
 * returns the nullable model from getChargeControlFromLocal directly.
 */
package com.altadex.mymitsubishiconnect.ev.domain.usecase.charge

import com.altadex.mymitsubishiconnect.ev.data.repository.charge.EvChargeRepository
import com.altadex.mymitsubishiconnect.ev.domain.model.ChargingControlModel

class GetLocalChargingControlUseCase(val repo: EvChargeRepository) {
    operator fun invoke(): ChargingControlModel? {
        return repo.getChargeControlFromLocal()
    }
}
