/*
 * Updates the user profile through the data source and reduces the returned map to a Boolean flag.
 */
package com.altadex.mymitsubishiconnect.ev.data.repository

import com.valrira.atsp.service.model.UserAccount
import com.altadex.mymitsubishiconnect.ev.data.remote.UserProfileDataSource
import com.altadex.mymitsubishiconnect.ev.firebase.EvFirebaseAnalytics
import com.altadex.mymitsubishiconnect.ev.parameter.EvParametersProvider
import com.altadex.mymitsubishiconnect.tools.ResultAPI

class UserProfileRepositoryImpl(
    val dataSource: UserProfileDataSource,
    parameters: EvParametersProvider,
    analytics: EvFirebaseAnalytics
) : BaseRepository(parameters, analytics), UserProfileRepository {
    override suspend fun updateUserProfile(
        userAccount: UserAccount?,
        value: HashMap<String, String>?
    ): ResultAPI<Boolean> {
        val result = dataSource.updateUserProfile(userAccount,value)
        // The flag is true only when "status" holds the Boolean true; a string "true" or a missing
        // key gives OnSuccess(false).
        return result.map { data -> ResultAPI.OnSuccess(data.containsKey("status") && data["status"] as? Boolean == true) }
    }


}
