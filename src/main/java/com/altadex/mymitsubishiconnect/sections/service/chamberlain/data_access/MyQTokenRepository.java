package com.altadex.mymitsubishiconnect.sections.service.chamberlain.data_access;

import java.util.Map;

import com.altadex.mymitsubishiconnect.sections.service.chamberlain.entity.MyQTokenEntity;
import com.altadex.mymitsubishiconnect.tools.ResultAPI;
import kotlin.coroutines.Continuation;
import org.jetbrains.annotations.NotNull;

public interface MyQTokenRepository {
  /**
   * Refresh grant takes clientSecret, unlike the code exchange below, which uses a codeVerifier.
   */
  Object requestToken(String url, String clientId, String clientSecret, String refreshToken, String grantType, Map<String, String> headers, Continuation<? super @NotNull ResultAPI<MyQTokenEntity>> continuation);

  Object refreshToken(String url, String clientId, String redirectUri, String code, String codeVerifier, String grantType, Map<String, String> headers, Continuation<? super @NotNull ResultAPI<MyQTokenEntity>> continuation);
}
