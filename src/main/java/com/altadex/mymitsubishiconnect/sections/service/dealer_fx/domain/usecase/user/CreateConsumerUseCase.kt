/*
 * Checks user params and forwards the model with its token to the user repository's updateUser,
 * returning that call's ResultAPI.
 */
package com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.usecase.user

import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.exception.NullParamsException
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.model.params.UserParams
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.repository.UserRepository
import com.altadex.mymitsubishiconnect.tools.ResultAPI

class CreateConsumerUseCase(private val userRepository: UserRepository) {

    suspend fun createConsumer(params: UserParams): ResultAPI<*> {

        return if (params.userModel == null) {
            // A null userModel yields an error result wrapping NullParamsException rather than a
            // thrown exception, and the repository is not called.
            ResultAPI.OnError(NullParamsException())
        } else {
            userRepository.updateUser(params.userModel, params.token)
        }
    }
}
