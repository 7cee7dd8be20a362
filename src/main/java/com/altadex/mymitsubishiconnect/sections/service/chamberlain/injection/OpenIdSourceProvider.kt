/*
 * Wraps a new AppAuth AuthorizationService, built from the given Context, in the OpenID token data
 * source, so each call yields its own service instance.
 */
package com.altadex.mymitsubishiconnect.sections.service.chamberlain.injection

import android.content.Context
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.data.authorize.MyQTokenDataSource
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.data.authorize.remote.MyQTokenOpenIdDataSource
import net.openid.appauth.AuthorizationService

object OpenIdSourceProvider {
    fun createTokenDataSource(context: Context): MyQTokenDataSource {
        val authService = AuthorizationService(context)
        return MyQTokenOpenIdDataSource(authService)
    }
}
