/*
 * The stored MyQ token set: access token, refresh token, codeVerifier and vid, all read as
 * strings.
 */
package com.altadex.mymitsubishiconnect.sections.service.chamberlain.entity;

public interface MyQTokenEntity extends BusinessEntity {
  String getCodeVerifier();

  String getRefreshToken();

  String getToken();

  String getVid();
}
