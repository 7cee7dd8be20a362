/*
 * Synchronous local handling of the MyQ token set: save, update, read back and clear.
 * getTokenEntity returns the entity bare, while getData wraps it in a ResultAPI.
 */
package com.altadex.mymitsubishiconnect.sections.service.chamberlain.data.authorize;

import com.altadex.mymitsubishiconnect.sections.service.chamberlain.entity.MyQTokenEntity;
import com.altadex.mymitsubishiconnect.tools.ResultAPI;

public interface MyQTokenManageDataSource {
  ResultAPI<Boolean> clearToken();

  MyQTokenEntity getTokenEntity();

  ResultAPI<MyQTokenEntity> getData();

  ResultAPI<Boolean> saveToken(String token, String refreshToken);

  ResultAPI<Boolean> updateToken(String token, String refreshToken, String codeVerifier, String vid);
}
