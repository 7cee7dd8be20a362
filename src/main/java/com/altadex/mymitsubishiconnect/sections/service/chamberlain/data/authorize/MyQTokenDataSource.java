/*
 * Two suspending token-endpoint calls, each given the authorization and token endpoints, client id
 * and redirect URI. One trades an authorization code for tokens and the other renews them. Both
 * deliver a MyQTokenEntity inside a ResultAPI.
 */
package com.altadex.mymitsubishiconnect.sections.service.chamberlain.data.authorize;

import java.util.Map;

import com.altadex.mymitsubishiconnect.sections.service.chamberlain.entity.MyQTokenEntity;
import com.altadex.mymitsubishiconnect.tools.ResultAPI;
import kotlin.coroutines.Continuation;
import org.jetbrains.annotations.NotNull;

public interface MyQTokenDataSource {
  Object refreshToken(String authorizationEndpoint, String tokenEndpoint, String clientId, String refreshToken, String redirectUri, Map<String, String> additionalParameters, Continuation<? super @NotNull ResultAPI<MyQTokenEntity>> continuation);

  /**
   * The argument order differs from refreshToken: codeVerifier sits where refreshToken does there,
   * and authorizationCode is added just before the extra parameters map.
   */
  Object exchangeAuthorizationCode(String authorizationEndpoint, String tokenEndpoint, String clientId, String codeVerifier, String redirectUri, String authorizationCode, Map<String, String> additionalParameters, Continuation<? super @NotNull ResultAPI<MyQTokenEntity>> continuation);
}
