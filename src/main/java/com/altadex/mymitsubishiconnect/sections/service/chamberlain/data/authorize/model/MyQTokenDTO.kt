/*
 * Holds an access token and refresh token pair; codeVerifier and vid default to empty strings when
 * the caller omits them.
 */
package com.altadex.mymitsubishiconnect.sections.service.chamberlain.data.authorize.model

import com.altadex.mymitsubishiconnect.sections.service.chamberlain.entity.MyQTokenEntity

data class MyQTokenDTO(
	override val token: String,
	override val refreshToken: String,
	override val codeVerifier: String = "",
	override val vid: String = "",
) : MyQTokenEntity
