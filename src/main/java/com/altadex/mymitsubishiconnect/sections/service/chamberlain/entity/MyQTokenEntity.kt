package com.altadex.mymitsubishiconnect.sections.service.chamberlain.entity

/**
 * Holds both tokens, the PKCE code verifier and the vid together.
 */
interface MyQTokenEntity : BusinessEntity {
  val codeVerifier: String

  val refreshToken: String

  val token: String

  val vid: String
}
