/*
 * Wraps a garage door data source so that a call rejected as unauthorized is retried once with a
 * freshly refreshed token. Each public method calls the data source. On success it returns that
 * result. On an UnAuthorized error it gets a new token through refreshToken, which asks the
 * RefreshSaveTokenManager, and repeats the same call with only myQToken replaced. Any other error,
 * or a failed refresh, returns the first response unchanged, and no token is kept between calls.
 */
package com.altadex.mymitsubishiconnect.sections.service.chamberlain.data.garage

import com.altadex.mymitsubishiconnect.sections.service.chamberlain.data_access.GarageDoorRepository
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.domain.manager.RefreshSaveTokenManager
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.entity.ChangeGarageStatusEntity
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.entity.GarageDoorEntity
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.entity.GarageDoorListEntity
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.entity.MyQTokenEntity
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.entity.MyQUnlinkEntity
import com.altadex.mymitsubishiconnect.share.domain.UseCaseException
import com.altadex.mymitsubishiconnect.tools.ResultAPI

/**
 * Holds no mutable state. Both dependencies come in through the constructor, so each method's
 * outcome depends only on what the data source and the token manager return.
 */
class GarageDoorRepositoryImpl(
    private val dataSource: GarageDoorDataSource,
    private val refreshAndSaveTokenManager: RefreshSaveTokenManager
) : GarageDoorRepository {

    // Refreshes and stores the token; returns the new token, or null if the refresh failed.
    private suspend fun refreshToken(): String? {
        val result = refreshAndSaveTokenManager.refreshAndSaveToken()
        // Any result that is not OnSuccess yields null, which makes every caller fall back to its
        // first error response. A success value that is not a MyQTokenEntity makes the cast throw
        // ClassCastException.
        return if (result is ResultAPI.OnSuccess) {
            (result.value as MyQTokenEntity).token
        } else {
            null
        }
    }

    // Each call below is retried once with a refreshed token when the first attempt is unauthorized.
    override suspend fun fetchGarageDoors(
        myQToken: String,
        accountDN: String,
        token: String,
        oemName: String?
    ): ResultAPI<GarageDoorListEntity> {
        // The first attempt uses the caller's myQToken. accountDN, token and oemName are forwarded
        // unchanged on both attempts, so myQToken is the only argument swapped on retry.
        val response = dataSource.fetchGarageDoors(myQToken, accountDN, token, oemName)
        when (response) {
            is ResultAPI.OnSuccess -> return response
            is ResultAPI.OnError -> {
                // Only UnAuthorized triggers a refresh. Any other error type goes straight to the
                // final return without touching the token manager.
                if (response.error is UseCaseException.UnAuthorized) {
                    val newToken = refreshToken()
                    if (newToken != null) {
                        // The retry's result is returned as it is, even if it is unauthorized
                        // again. So each call refreshes at most once and never loops. The myQToken
                        // argument the caller passed in is not updated; later calls must obtain
                        // the refreshed token themselves.
                        return dataSource.fetchGarageDoors(newToken, accountDN, token, oemName) ?: response
                    }
                }
                // Reached when the error is not UnAuthorized or when refreshToken returned null,
                // so the caller sees the first attempt's error.
                return response
            }
        }
    }

    override suspend fun selectGarageDoor(
        myQToken: String,
        serialNumber: String,
        accountDN: String,
        token: String,
        oemName: String?
    ): ResultAPI<GarageDoorEntity> {
        // Follows the same retry flow as fetchGarageDoors, with serialNumber, accountDN, token and
        // oemName reused as they are on the retry.
        val response = dataSource.selectGarageDoor(myQToken, serialNumber, accountDN, token, oemName)
        when (response) {
            is ResultAPI.OnSuccess -> return response
            is ResultAPI.OnError -> {
                if (response.error is UseCaseException.UnAuthorized) {
                    val newToken = refreshToken()
                    if (newToken != null) {
                        // If the retried call gives null, the elvis operator falls back to the
                        // first unauthorized response.
                        return dataSource.selectGarageDoor(newToken, serialNumber, accountDN, token, oemName)
                            ?: response
                    }
                }
                return response
            }
        }
    }

    override suspend fun unlinkAccount(
        myQToken: String,
        refreshToken: String,
        accountDN: String,
        vin: String,
        token: String,
        oemName: String?
    ): ResultAPI<MyQUnlinkEntity> {
        val response = dataSource.unlinkAccount(myQToken, refreshToken, accountDN, vin, token, oemName)
        when (response) {
            is ResultAPI.OnSuccess -> return response
            is ResultAPI.OnError -> {
                if (response.error is UseCaseException.UnAuthorized) {
                    // This calls the private refreshToken method. The String parameter of the same
                    // name cannot be invoked, so the call resolves to the method.
                    val newToken = refreshToken()
                    if (newToken != null) {
                        // The refreshToken parameter is passed through unchanged. Only myQToken is
                        // replaced by the newly obtained token.
                        return dataSource.unlinkAccount(newToken, refreshToken, accountDN, vin, token, oemName)
                            ?: response
                    }
                }
                return response
            }
        }
    }

    override suspend fun changeGarageDoorStatus(
        myQToken: String,
        serialNumber: String,
        desiredState: String,
        token: String,
        oemName: String?
    ): ResultAPI<ChangeGarageStatusEntity> {
        val response = dataSource.changeGarageDoorStatus(myQToken, serialNumber, desiredState, token, oemName)
        when (response) {
            is ResultAPI.OnSuccess -> return response
            is ResultAPI.OnError -> {
                if (response.error is UseCaseException.UnAuthorized) {
                    val newToken = refreshToken()
                    if (newToken != null) {
                        // The state change is sent a second time, with the same desiredState, only
                        // after the first attempt was rejected as unauthorized.
                        return dataSource.changeGarageDoorStatus(newToken, serialNumber, desiredState, token, oemName)
                            ?: response
                    }
                }
                return response
            }
        }
    }

    override suspend fun getGarageDoorStatus(
        myQToken: String,
        accountDN: String,
        serialNumber: String,
        token: String,
        oemName: String?
    ): ResultAPI<GarageDoorEntity> {
        val response = dataSource.getGarageDoorStatus(myQToken, accountDN, serialNumber, token, oemName)
        when (response) {
            is ResultAPI.OnSuccess -> return response
            is ResultAPI.OnError -> {
                if (response.error is UseCaseException.UnAuthorized) {
                    val newToken = refreshToken()
                    if (newToken != null) {
                        // getGarageDoorStatus takes accountDN before serialNumber, the reverse of
                        // selectGarageDoor, and the retry keeps that order.
                        return dataSource.getGarageDoorStatus(newToken, accountDN, serialNumber, token, oemName)
                            ?: response
                    }
                }
                return response
            }
        }
    }
}
