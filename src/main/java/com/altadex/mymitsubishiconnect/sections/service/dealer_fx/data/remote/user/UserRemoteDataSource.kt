package com.altadex.mymitsubishiconnect.sections.service.dealer_fx.data.remote.user

import com.altadex.mymitsubishiconnect.sections.service.data.remote.base.APIServiceNetwork
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.data.UserDataSource
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.data.mapper.DomainUserToRemoteUser
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.data.model.CreateUserResponse
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.data.remote.DealerServiceCall
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.model.UserModel
import com.altadex.mymitsubishiconnect.tools.ResultAPI
import com.valrira.comms.protocol.http.HttpCall

/**
 * Registers the user as a customer of the dealer service backend and gives back their customer id.
 */
class UserRemoteDataSource(private val executor: APIServiceNetwork) : UserDataSource {

    override suspend fun updateUser(user: UserModel, token: String): ResultAPI<CreateUserResponse> =
        executor.executeService(
            DealerServiceCall("CreateDealerConsumer", HttpCall.Method.Post, token, body = DomainUserToRemoteUser().toRemoteUser(user)),
            CreateUserResponse::class.java
        )
}
