/*
 * Repository for token requests that passes both operations, refreshing a token and exchanging an
 * authorization code, straight to MyQTokenDataSource. It adds no checks, caching or error mapping,
 * so whatever the data source returns or throws reaches the caller as is.
 */
package com.altadex.mymitsubishiconnect.sections.service.chamberlain.data.authorize

import com.altadex.mymitsubishiconnect.sections.service.chamberlain.data_access.MyQTokenRepository

class MyQTokenRepositoryImpl(
    private val dataSource: MyQTokenDataSource
) : MyQTokenRepository {

    /**
     * The return type is inferred from the data source call. If that signature changes, this
     * override's type changes too, and it must still match MyQTokenRepository.
     */
    override suspend fun refreshToken(
        authorizationEndpoint: String,
        tokenEndpoint: String,
        clientId: String,
        refreshToken: String,
        redirectUri: String,
        additionalParameters: Map<String, String>
    ) = dataSource.refreshToken(authorizationEndpoint, tokenEndpoint, clientId, refreshToken, redirectUri, additionalParameters)

    /**
     * Same pass-through as refreshToken. The additional parameters are handed over exactly as given.
     */
    override suspend fun exchangeAuthorizationCode(
        authorizationEndpoint: String,
        tokenEndpoint: String,
        clientId: String,
        codeVerifier: String,
        redirectUri: String,
        authorizationCode: String,
        additionalParameters: Map<String, String>
    ) = dataSource.exchangeAuthorizationCode(authorizationEndpoint, tokenEndpoint, clientId, codeVerifier, redirectUri, authorizationCode, additionalParameters)

}
