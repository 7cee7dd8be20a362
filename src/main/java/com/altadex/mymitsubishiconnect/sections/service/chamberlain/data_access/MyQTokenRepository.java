/*
 * Repository side of the MyQ token endpoints. It declares the same two suspending calls as
 * MyQTokenDataSource, each yielding a MyQTokenEntity in a ResultAPI.
 */
package com.altadex.mymitsubishiconnect.sections.service.chamberlain.data_access;

import java.util.Map;

import com.altadex.mymitsubishiconnect.sections.service.chamberlain.entity.MyQTokenEntity;
import com.altadex.mymitsubishiconnect.tools.ResultAPI;
import kotlin.coroutines.Continuation;
import org.jetbrains.annotations.NotNull;

public interface MyQTokenRepository {
  /**
   * The refresh grant sends a refresh token, unlike the code exchange below, which uses a codeVerifier.
   */
  Object refreshToken(String authorizationEndpoint, String tokenEndpoint, String clientId, String refreshToken, String redirectUri, Map<String, String> additionalParameters, Continuation<? super @NotNull ResultAPI<MyQTokenEntity>> continuation);

  /**
   * Takes both codeVerifier and authorizationCode, and puts authorizationCode just before
   * additionalParameters.
   */
  Object exchangeAuthorizationCode(String authorizationEndpoint, String tokenEndpoint, String clientId, String codeVerifier, String redirectUri, String authorizationCode, Map<String, String> additionalParameters, Continuation<? super @NotNull ResultAPI<MyQTokenEntity>> continuation);
}
