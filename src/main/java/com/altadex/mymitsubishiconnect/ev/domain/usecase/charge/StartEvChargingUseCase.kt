/*
 * Requests a charging start through the repository's chargeStart. The use case holds no state, so
 * each invoke makes a new call, and callers collect the returned Flow.
 */
package com.altadex.mymitsubishiconnect.ev.domain.usecase.charge

import com.altadex.mymitsubishiconnect.ev.data.repository.charge.EvChargeRepository
import kotlinx.coroutines.flow.Flow
import com.altadex.mymitsubishiconnect.ev.data.ROResultAPI

class StartEvChargingUseCase(private val repository: EvChargeRepository) {
    /**
     * Not suspend. The repository's Flow<ROResultAPI<HashMap<String, Any>>> comes back unchanged.
     */
    operator fun invoke(): Flow<ROResultAPI<HashMap<String, Any>>> = repository.chargeStart()
}
