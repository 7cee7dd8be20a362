/*
 * Sends a user-profile update to the remote service: the account and value map go into an
 * UpdateUserProfileCall, and the delegated executor parses the reply as a string-to-any map.
 */
package com.altadex.mymitsubishiconnect.ev.data.remote

import app.remote.requests.UpdateUserProfileCall
import com.valrira.atsp.service.model.UserAccount
import com.google.gson.reflect.TypeToken
import com.altadex.mymitsubishiconnect.ev.data.io.ApiInterface
import com.altadex.mymitsubishiconnect.ev.data.io.NetworkApiExecutor

class UserProfileRemoteDataSource(
    private val networkExecutor: NetworkApiExecutor
) : UserProfileDataSource, ApiInterface by networkExecutor {
    /**
     * The TypeToken keeps the generic map type at runtime so the executor can parse the reply into
     * HashMap<String, Any>.
     */
    override suspend fun updateUserProfile(userAccount: UserAccount?, value: HashMap<String, String>?)=
    execute<HashMap<String,Any>>(UpdateUserProfileCall(userAccount, value), object : TypeToken<HashMap<String, Any>>() {}.type)

}
