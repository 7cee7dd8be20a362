package com.altadex.mymitsubishiconnect.sections.service.chamberlain.data_access;

import java.util.Map;

import kotlin.coroutines.Continuation;

public interface MyQTokenRepository {
  /**
   * Refresh grant takes clientSecret, unlike the code exchange below, which uses a codeVerifier.
   */
  Object refreshToken(String url, String clientId, String clientSecret, String refreshToken, String grantType, Map<String, String> headers, Continuation continuation);

  Object requestToken(String url, String clientId, String redirectUri, String code, String codeVerifier, String grantType, Map<String, String> headers, Continuation continuation);
}
