package com.altadex.mymitsubishiconnect.sections.service.chamberlain.data.authorize;

import java.util.Map;

import com.altadex.mymitsubishiconnect.sections.service.chamberlain.entity.MyQTokenEntity;
import com.altadex.mymitsubishiconnect.tools.ResultAPI;
import kotlin.coroutines.Continuation;
import org.jetbrains.annotations.NotNull;

public interface MyQTokenDataSource {
  Object requestToken(String url, String clientId, String clientSecret, String refreshToken, String grantType, Map<String, String> headers, Continuation<? super @NotNull ResultAPI<MyQTokenEntity>> continuation);

  /**
   * OAuth code exchange with PKCE: codeVerifier must match the challenge sent when code was
   * issued.
   */
  Object refreshToken(String url, String clientId, String redirectUri, String code, String codeVerifier, String grantType, Map<String, String> headers, Continuation<? super @NotNull ResultAPI<MyQTokenEntity>> continuation);
}
