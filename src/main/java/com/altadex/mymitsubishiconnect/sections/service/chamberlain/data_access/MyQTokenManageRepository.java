/*
 * Repository side of local token storage. It has the same calls as MyQTokenManageDataSource except
 * getTokenEntity, so reads here always come wrapped in a ResultAPI.
 */
package com.altadex.mymitsubishiconnect.sections.service.chamberlain.data_access;

import com.altadex.mymitsubishiconnect.sections.service.chamberlain.entity.MyQTokenEntity;
import com.altadex.mymitsubishiconnect.tools.ResultAPI;

public interface MyQTokenManageRepository {
  ResultAPI<Boolean> clearToken();

  ResultAPI<MyQTokenEntity> getData();

  ResultAPI<Boolean> saveToken(String token, String refreshToken);

  ResultAPI<Boolean> updateToken(String token, String refreshToken, String codeVerifier, String vid);
}
