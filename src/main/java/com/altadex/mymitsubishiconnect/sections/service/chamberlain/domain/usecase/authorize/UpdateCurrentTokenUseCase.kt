package com.altadex.mymitsubishiconnect.sections.service.chamberlain.domain.usecase.authorize

import com.altadex.mymitsubishiconnect.sections.service.chamberlain.common.UseCase
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.data_access.MyQTokenManageRepository
import com.altadex.mymitsubishiconnect.tools.ResultAPI

/**
 * Replaces the stored token pair by a refreshed one, keeping the code verifier and vid.
 */
class UpdateCurrentTokenUseCase(private val repository: MyQTokenManageRepository) : UseCase {
    data class Params(val token: String, val refreshToken: String)

    fun execute(params: Params): ResultAPI<Boolean> = repository.saveToken(params.token, params.refreshToken)
}
