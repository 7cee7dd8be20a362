package com.altadex.mymitsubishiconnect.sections.service.chamberlain.data_access;

import com.altadex.mymitsubishiconnect.tools.ResultAPI;

/**
 * Like MyQTokenManageDataSource but without getTokenEntity; every outcome is a ResultAPI.
 */
public interface MyQTokenManageRepository {
  ResultAPI clearToken();

  ResultAPI getData();

  ResultAPI saveToken(String token, String refreshToken);

  ResultAPI updateToken(String token, String refreshToken, String codeVerifier, String vid);
}
