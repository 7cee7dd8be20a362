package com.altadex.mymitsubishiconnect.sections.service.chamberlain.domain.manager

import com.altadex.mymitsubishiconnect.sections.service.chamberlain.domain.usecase.authorize.GetCurrentTokenUseCase
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.domain.usecase.authorize.RefreshTokenUseCase
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.domain.usecase.authorize.UpdateCurrentTokenUseCase
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.entity.MyQTokenEntity
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.extras.resource.AuthorizeResourceManager
import com.altadex.mymitsubishiconnect.tools.ResultAPI

/**
 * Refreshes the stored garage-door account tokens and stores the new pair; the result carries the
 * new token entity.
 */
class RefreshAndSaveTokenManager(
    private val currentToken: GetCurrentTokenUseCase,
    private val refreshTokenUseCase: RefreshTokenUseCase,
    private val updateCurrentTokenUseCase: UpdateCurrentTokenUseCase,
    private val resourceManager: AuthorizeResourceManager
) : RefreshSaveTokenManager {

    override suspend fun refreshAndSaveToken(): ResultAPI<MyQTokenEntity> {
        val current = when (val result = currentToken.execute()) {
            is ResultAPI.OnSuccess -> result.data
            is ResultAPI.OnError -> return result
        }
        val params = RefreshTokenUseCase.Params(
            resourceManager.getAuthorizeUri(),
            resourceManager.getTokenUri(),
            resourceManager.getClientId(),
            current.refreshToken,
            resourceManager.getRedirectUri(),
            mapOf(resourceManager.getClientSecretKey() to resourceManager.getClientSecret())
        )
        val refreshed = when (val result = refreshTokenUseCase.execute(params)) {
            is ResultAPI.OnSuccess -> result.data
            is ResultAPI.OnError -> return result
        }
        return when (val saved = updateCurrentTokenUseCase.execute(
            UpdateCurrentTokenUseCase.Params(refreshed.token, refreshed.refreshToken)
        )) {
            is ResultAPI.OnSuccess -> ResultAPI.OnSuccess(refreshed)
            is ResultAPI.OnError -> saved
        }
    }
}
