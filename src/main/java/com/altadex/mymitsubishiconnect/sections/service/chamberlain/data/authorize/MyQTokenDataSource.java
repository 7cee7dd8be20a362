package com.altadex.mymitsubishiconnect.sections.service.chamberlain.data.authorize;

import java.util.Map;

import kotlin.coroutines.Continuation;

public interface MyQTokenDataSource {
  Object refreshToken(String url, String clientId, String clientSecret, String refreshToken, String grantType, Map<String, String> headers, Continuation continuation);

  /**
   * OAuth code exchange with PKCE: codeVerifier must match the challenge sent when code was
   * issued.
   */
  Object requestToken(String url, String clientId, String redirectUri, String code, String codeVerifier, String grantType, Map<String, String> headers, Continuation continuation);
}
