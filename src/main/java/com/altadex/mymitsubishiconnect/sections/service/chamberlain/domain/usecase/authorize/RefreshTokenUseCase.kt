package com.altadex.mymitsubishiconnect.sections.service.chamberlain.domain.usecase.authorize

import com.altadex.mymitsubishiconnect.sections.service.chamberlain.common.UseCase
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.data_access.MyQTokenRepository
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.entity.MyQTokenEntity
import com.altadex.mymitsubishiconnect.tools.ResultAPI

/**
 * Gets a new token pair for the garage-door account from its refresh token.
 */
class RefreshTokenUseCase(private val repository: MyQTokenRepository) : UseCase {
    data class Params(
        val authorizeUri: String,
        val tokenUri: String,
        val clientId: String,
        val refreshToken: String,
        val redirectUri: String,
        val additionalParameters: Map<String, String>
    )

    suspend fun execute(params: Params): ResultAPI<MyQTokenEntity> = with(params) {
        repository.refreshToken(authorizeUri, tokenUri, clientId, refreshToken, redirectUri, additionalParameters)
    }
}
