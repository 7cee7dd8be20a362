package com.altadex.mymitsubishiconnect.ev.domain.usecase.charge

import com.altadex.mymitsubishiconnect.ev.data.repository.charge.EvChargeRepository
import result.OperationResult

class StartEvChargingUseCase(private val repository: EvChargeRepository) {
    /**
     * Not suspend. The repository's OperationResult comes back unchanged.
     */
    operator fun invoke(): OperationResult = repository.chargeStart()
}
