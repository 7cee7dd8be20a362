/*
 * Fetches one of two climate schedule lists by running its use case on a coroutine scope and
 * passing the result, whatever its kind, to the caller's completion callback.
 */
package com.altadex.mymitsubishiconnect.extras

import com.altadex.mymitsubishiconnect.ev.injection.EvUseCaseProvider
import com.altadex.mymitsubishiconnect.tools.ResultAPI
import kotlinx.coroutines.launch

object FetchDepartureTimeManager {
    fun fetchClimateBeSchedules(completion: (ResultAPI<*>) -> Unit) {
        val useCase = EvUseCaseProvider().getClimateBEScheduleListUseCase()
        // The function returns before the fetch finishes, because a new scope is created on each
        // call and completion runs later from inside the launched coroutine.
        CoroutineFactory.createScope().launch {
            val result = useCase.invoke()
            completion.invoke(result)
        }
    }

    fun fetchEvClimateSchedules(completion: (ResultAPI<*>) -> Unit) {
        val useCase = EvUseCaseProvider().getEvClimateScheduleListUseCase()
        CoroutineFactory.createScope().launch {
            val result = useCase.invoke()
            completion.invoke(result)
        }
    }
}
