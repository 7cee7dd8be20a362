/*
 * Requests a charging stop through the repository's chargeStop. The use case holds no state, so
 * each invoke makes a new call, and callers collect the returned Flow.
 */
package com.altadex.mymitsubishiconnect.ev.domain.usecase.charge

import com.altadex.mymitsubishiconnect.ev.data.repository.charge.EvChargeRepository
import kotlinx.coroutines.flow.Flow
import com.altadex.mymitsubishiconnect.ev.data.ROResultAPI

class StopEvChargingUseCase(private val repository: EvChargeRepository) {
    /**
     * Mirrors StartEvChargingUseCase. The Flow<ROResultAPI<HashMap<String, Any>>> comes straight from chargeStop.
     */
    operator fun invoke(): Flow<ROResultAPI<HashMap<String, Any>>> = repository.chargeStop()
}
