package com.altadex.mymitsubishiconnect.ev.domain.usecase.charge

import com.altadex.mymitsubishiconnect.ev.data.repository.charge.EvChargeRepository
import result.OperationResult

class StopEvChargingUseCase(private val repository: EvChargeRepository) {
    /**
     * Mirrors StartEvChargingUseCase. The OperationResult comes straight from chargeStop.
     */
    operator fun invoke(): OperationResult = repository.chargeStop()
}
