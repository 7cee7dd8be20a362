/*
 * Adapts the remote user data source to the repository contract. On a successful update, the
 * payload is cast to CreateUserResponse and reduced to its customer_id string. An error result is
 * passed back unchanged.
 */
package com.altadex.mymitsubishiconnect.sections.service.dealer_fx.data.repository.user

import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.data.UserDataSource
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.data.model.CreateUserResponse
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.model.UserModel
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.repository.UserRepository
import com.altadex.mymitsubishiconnect.tools.ResultAPI

class UserRepositoryImpl(
    private val userRemoteDataSource: UserDataSource
) : UserRepository {

    override suspend fun updateUser(model: UserModel, token: String): ResultAPI<String> {
        return when (val apiResult = userRemoteDataSource.updateUser(model, token)) {
            is ResultAPI.OnSuccess -> {
                // The data source must succeed with a CreateUserResponse; any other payload type
                // makes this cast throw ClassCastException.
                ResultAPI.OnSuccess((apiResult.data as CreateUserResponse).customer_id)
            }
            is ResultAPI.OnError -> {
                apiResult
            }
        }
    }
}
