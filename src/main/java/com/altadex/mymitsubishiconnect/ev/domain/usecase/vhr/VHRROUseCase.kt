package com.altadex.mymitsubishiconnect.ev.domain.usecase.vhr

import com.altadex.mymitsubishiconnect.ev.data.repository.vhr.VHRRepository
import result.VHRROResult

class VHRROUseCase(
    private val repository: VHRRepository
) {

    /**
     * Not a suspend function, so performVHRRO runs on the calling thread.
     */
    operator fun invoke(): VHRROResult {
        return repository.performVHRRO()
    }
}
