/*
 * Gets tokens from AppAuth's AuthorizationService, either by exchanging an authorization code or
 * by using a refresh token, and suspends until AppAuth's callback fires. Both public methods build
 * a service configuration from the two endpoint strings and create a CompletableDeferred. Each
 * then starts the token request and awaits the deferred, which the callback completes through one
 * of the two private handlers. A non-null TokenResponse becomes OnSuccess, and anything else
 * becomes OnError carrying the exception message. Only the code-exchange path puts the code
 * verifier into the returned DTO.
 */
package com.altadex.mymitsubishiconnect.sections.service.chamberlain.data.authorize.remote

import android.net.Uri
import com.altadex.mymitsubishiconnect.extras.extensions.orDefault
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.data.authorize.MyQTokenDataSource
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.data.authorize.model.MyQTokenDTO
import com.altadex.mymitsubishiconnect.tools.ResultAPI
import kotlinx.coroutines.CompletableDeferred
import net.openid.appauth.AuthorizationException
import net.openid.appauth.AuthorizationService
import net.openid.appauth.AuthorizationServiceConfiguration
import net.openid.appauth.TokenRequest
import net.openid.appauth.TokenResponse

internal class MyQTokenOpenIdDataSource(
	private val authorizationService: AuthorizationService,
) : MyQTokenDataSource {
	/**
	 * Same mapping as handleResponse, but it also copies the codeVerifier sent with the request
	 * into the DTO, returning it alongside the tokens.
	 */
	private fun handleCodeVerifierResponse(
		result: CompletableDeferred<ResultAPI<MyQTokenDTO>>,
		codeVerifier: String,
		response: TokenResponse?,
		e: AuthorizationException?,
	) = if (response != null) {
		result.complete(
			ResultAPI.OnSuccess(
				MyQTokenDTO(
					token = response.accessToken.orDefault(),
					refreshToken = response.refreshToken.orDefault(),
					codeVerifier = codeVerifier,
				),
			),
		)
	} else {
		// Response is null here. e?.message may also be null, and orDefault then supplies the
		// fallback message.
		result.complete(ResultAPI.OnError(Throwable(e?.message.orDefault())))
	}

	private fun handleResponse(
		result: CompletableDeferred<ResultAPI<MyQTokenDTO>>,
		response: TokenResponse?,
		e: AuthorizationException?,
	) = if (response != null) {
		// On refresh, codeVerifier and vid stay at their empty-string defaults.
		result.complete(
			ResultAPI.OnSuccess(
				MyQTokenDTO(
					token = response.accessToken.orDefault(),
					refreshToken = response.refreshToken.orDefault(),
				),
			),
		)
	} else {
		result.complete(ResultAPI.OnError(Throwable(e?.message.orDefault())))
	}

	override suspend fun refreshToken(
		authorizationEndpoint: String,
		tokenEndpoint: String,
		clientId: String,
		refreshToken: String,
		redirectUri: String,
		additionalParameters: Map<String, String>,
	): ResultAPI<MyQTokenDTO> {
		val serviceConfiguration =
			AuthorizationServiceConfiguration(
				Uri.parse(authorizationEndpoint),
				Uri.parse(tokenEndpoint),
			)
		// Turns AppAuth's callback API into a suspend result; the callback handler completes it.
		val result = CompletableDeferred<ResultAPI<MyQTokenDTO>>()

		val request =
			TokenRequest
				.Builder(serviceConfiguration, clientId)
				.setRefreshToken(refreshToken)
				.setGrantType("refresh_token")
				.setRedirectUri(Uri.parse(redirectUri))
				.setAdditionalParameters(additionalParameters)
				.build()

		// The outcome arrives only through this callback, not as a return value.
		authorizationService.performTokenRequest(request) { response: TokenResponse?, e: AuthorizationException? ->
			handleResponse(result, response, e)
		}

		// Suspends until the handler completes the deferred with OnSuccess or OnError.
		return result.await()
	}

	override suspend fun exchangeAuthorizationCode(
		authorizationEndpoint: String,
		tokenEndpoint: String,
		clientId: String,
		codeVerifier: String,
		redirectUri: String,
		authorizationCode: String,
		additionalParameters: Map<String, String>,
	): ResultAPI<MyQTokenDTO> {
		val serviceConfiguration =
			AuthorizationServiceConfiguration(
				Uri.parse(authorizationEndpoint),
				Uri.parse(tokenEndpoint),
			)
		val result = CompletableDeferred<ResultAPI<MyQTokenDTO>>()

		/* PKCE: the code verifier is passed; `code_challenge` (`code_challenge_method`)
			   is not sent with the token request */
		val request =
			TokenRequest
				.Builder(serviceConfiguration, clientId)
				.setGrantType("authorization_code")
				.setCodeVerifier(codeVerifier)
				.setRedirectUri(Uri.parse(redirectUri))
				.setAuthorizationCode(authorizationCode)
				.setAdditionalParameters(additionalParameters)
				.build()

		// Uses the verifier-aware handler so the returned DTO keeps the codeVerifier.
		authorizationService.performTokenRequest(request) { response: TokenResponse?, e: AuthorizationException? ->
			handleCodeVerifierResponse(result, codeVerifier, response, e)
		}

		return result.await()
	}
}
