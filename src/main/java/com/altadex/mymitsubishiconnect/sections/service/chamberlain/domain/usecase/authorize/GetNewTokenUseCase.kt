package com.altadex.mymitsubishiconnect.sections.service.chamberlain.domain.usecase.authorize

import com.altadex.mymitsubishiconnect.sections.service.chamberlain.common.UseCase
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.data_access.MyQTokenRepository
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.entity.MyQTokenEntity
import com.altadex.mymitsubishiconnect.tools.ResultAPI

/**
 * Trades the code of a garage-door account sign-in for its tokens.
 */
class GetNewTokenUseCase(private val repository: MyQTokenRepository) : UseCase {
    data class Params(
        val authorizeUri: String,
        val tokenUri: String,
        val clientId: String,
        val redirectUri: String,
        val additionalParameters: Map<String, String>,
        val codeVerifier: String,
        val code: String
    )

    suspend fun getNewToken(params: Params): ResultAPI<MyQTokenEntity> = with(params) {
        repository.exchangeAuthorizationCode(authorizeUri, tokenUri, clientId, codeVerifier, redirectUri, code, additionalParameters)
    }
}
