package com.altadex.mymitsubishiconnect.sections.service.chamberlain.data.authorize

import com.altadex.mymitsubishiconnect.sections.service.chamberlain.data_access.MyQTokenRepository

class MyQTokenRepositoryImpl(
    private val dataSource: MyQTokenDataSource
) : MyQTokenRepository {

    /**
     * Arguments are forwarded unchanged and in the same order. The return type is inferred from
     * the data source.
     */
    override suspend fun requestToken(
        baseSignInUrl: String,
        responseType: String,
        clientId: String,
        codeChallenge: String,
        codeChallengeMethod: String,
        headers: Map<String, String>
    ) = dataSource.requestToken(baseSignInUrl, responseType, clientId, codeChallenge, codeChallengeMethod, headers)

    /**
     * Same pass-through as requestToken. The headers map is handed over exactly as given.
     */
    override suspend fun refreshToken(
        baseUrl: String,
        clientId: String,
        grantType: String,
        code: String,
        codeVerifier: String,
        redirectUri: String,
        headers: Map<String, String>
    ) = dataSource.refreshToken(baseUrl, clientId, grantType, code, codeVerifier, redirectUri, headers)

}
