package com.altadex.mymitsubishiconnect.sections.service.chamberlain.domain.usecase.authorize

import com.altadex.mymitsubishiconnect.sections.service.chamberlain.common.UseCase
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.data_access.MyQTokenManageRepository
import com.altadex.mymitsubishiconnect.tools.ResultAPI

/**
 * Stores the tokens of a new sign-in to the garage-door account, with its code verifier and vid.
 */
class SaveTokenUseCase(private val repository: MyQTokenManageRepository) : UseCase {
    data class Params(val token: String, val refreshToken: String, val codeVerifier: String, val vid: String)

    fun execute(params: Params): ResultAPI<Boolean> =
        repository.updateToken(params.token, params.refreshToken, params.codeVerifier, params.vid)
}
