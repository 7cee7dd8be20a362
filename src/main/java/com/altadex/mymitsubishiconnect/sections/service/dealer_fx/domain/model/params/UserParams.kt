/*
 * Pairs a possibly null UserModel with a non-null token string.
 */
package com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.model.params

import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.model.UserModel

data class UserParams(val userModel: UserModel?, val token: String)
