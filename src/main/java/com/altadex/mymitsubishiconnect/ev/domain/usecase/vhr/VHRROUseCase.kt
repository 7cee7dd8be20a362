/*
 * Wraps VHRRepository.performVHRRO as an invokable use case, returning the repository's Flow of
 * ROResultAPI results directly, without collecting or transforming it.
 */
package com.altadex.mymitsubishiconnect.ev.domain.usecase.vhr

import com.altadex.mymitsubishiconnect.ev.data.repository.vhr.VHRRepository
import kotlinx.coroutines.flow.Flow
import com.altadex.mymitsubishiconnect.ev.data.ROResultAPI

class VHRROUseCase(
    private val repository: VHRRepository
) {

    operator fun invoke(): Flow<ROResultAPI<HashMap<String, Any>>> {
        return repository.performVHRRO()
    }
}
