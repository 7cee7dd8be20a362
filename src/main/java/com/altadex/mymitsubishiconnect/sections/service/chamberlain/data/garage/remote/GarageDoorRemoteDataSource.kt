/*
 * Sends the MyQ garage door requests (list, select, status, state change and unlink) through the
 * delegated network executor and turns each outcome into a domain result. Every method builds one
 * request object and calls executeService with the DTO class to parse into. It returns success
 * unchanged and passes any error through toErrorResult. The methods share one vid, read from the
 * token store at construction; fetchGarageDoors reads it again, so select, change and status calls
 * made after a fetch use the refreshed value.
 */
package com.altadex.mymitsubishiconnect.sections.service.chamberlain.data.garage.remote

import com.valrira.atsp.service.call.services.chamberlain.SetGarageDoorModel
import com.valrira.atsp.service.model.exception.Error
import com.valrira.atsp.service.model.services.chamberlain.ChangeGarageStatusModel
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.data.garage.GarageDoorDataSource
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.data.garage.model.ChangeGarageStatusDTO
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.data.garage.model.GarageDoorDTO
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.data.garage.model.GarageDoorListDTO
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.data.garage.model.MyQUnlinkDTO
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.entity.ChangeGarageStatusEntity
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.entity.GarageDoorEntity
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.entity.GarageDoorListEntity
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.entity.MyQUnlinkEntity
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.injection.LocalDataSourceProvider
import com.altadex.mymitsubishiconnect.sections.service.data.remote.base.APIServiceNetwork
import com.altadex.mymitsubishiconnect.share.domain.UseCaseException
import com.altadex.mymitsubishiconnect.tools.ResultAPI
import app.service.garage.ChangeGarageStatusRequest
import app.service.garage.GetGarageDoorListRequest
import app.service.garage.GetGarageDoorStatusRequest
import app.service.garage.SetGarageDoorRequest
import app.service.garage.UnlinkAccountRequest

/**
 * All executeService calls go to executor. The stored vid feeds every request except
 * unlinkAccount, which sends none.
 */
internal class GarageDoorRemoteDataSource(
    executor: APIServiceNetwork, vid: String = ""
) : GarageDoorDataSource, APIServiceNetwork by executor {

    /**
     * The constructor value never survives: init overwrites it, and when the token store has no
     * entity or no vid it becomes an empty string, not the passed value.
     */
    private var vid: String = vid

    init {
        // The vid stored with the MyQ token replaces the one passed in
        this.vid = LocalDataSourceProvider.createTokenManageDataSource().getTokenEntity()?.vid ?: ""
    }

    /**
     * A throwable that is not the service Error type becomes a GenericException with no details.
     * An Error whose source is UNAUTHORIZED becomes UnAuthorized. Any other Error carries its
     * statusCode and errorMessage into a GenericException.
     */
    private fun Throwable.toErrorResult(): ResultAPI.OnError {
        val exception = when (val error = (this as? Error)) {
            null -> {
                UseCaseException.GenericException()
            }
            else -> {
                when {
                    // The match is exact and case-sensitive, so a source of unauthorized in lower
                    // case falls through to GenericException.
                    error.source == "UNAUTHORIZED" -> UseCaseException.UnAuthorized
                    else -> UseCaseException.GenericException(error.statusCode, error.errorMessage)
                }
            }
        }
        return ResultAPI.OnError(exception)
    }

    override suspend fun fetchGarageDoors(
        myQToken: String,
        accountDN: String,
        token: String,
        oemName: String?
    ): ResultAPI<out GarageDoorListEntity> {
        // This reads the vid again before building the request, which updates the shared field for
        // later select, change and status calls as well as this one.
        vid = LocalDataSourceProvider.createTokenManageDataSource().getTokenEntity()?.vid ?: ""
        val request = GetGarageDoorListRequest(myQToken, accountDN, token, this.vid, oemName)
        // OnSuccess already holds the parsed GarageDoorListDTO, so it is returned as is; only the
        // error branch is wrapped again.
        return when (val api = executeService(request, GarageDoorListDTO::class.java)) {
            is ResultAPI.OnSuccess -> api
            is ResultAPI.OnError -> api.error.toErrorResult()
        }
    }

    override suspend fun selectGarageDoor(
        myQToken: String,
        serialNumber: String,
        accountDN: String,
        token: String,
        oemName: String?
    ): ResultAPI<out GarageDoorEntity> {
        // The vid goes in through SetGarageDoorModel rather than as a bare argument; it is the
        // value from init or the latest fetchGarageDoors.
        val request = SetGarageDoorRequest(myQToken, serialNumber, accountDN, token, oemName, SetGarageDoorModel(vid))
        // The reply is parsed as GarageDoorDTO, so the door is expected under the garage_door key.
        return when (val api = executeService(request, GarageDoorDTO::class.java)) {
            is ResultAPI.OnSuccess -> api
            is ResultAPI.OnError -> api.error.toErrorResult()
        }
    }

    override suspend fun unlinkAccount(
        myQToken: String,
        refreshToken: String,
        accountDN: String,
        vin: String,
        token: String,
        oemName: String?
    ): ResultAPI<out MyQUnlinkEntity> {
        // Keyed by the caller's account and VIN; the stored vid is not sent.
        val request = UnlinkAccountRequest(myQToken, refreshToken, accountDN, vin, token, oemName)
        // Failures follow the same toErrorResult mapping as the other calls, so an UNAUTHORIZED
        // source here also yields UnAuthorized.
        return when (val api = executeService(request, MyQUnlinkDTO::class.java)) {
            is ResultAPI.OnSuccess -> api
            is ResultAPI.OnError -> api.error.toErrorResult()
        }
    }

    override suspend fun changeGarageDoorStatus(
        myQToken: String,
        serialNumber: String,
        desiredState: String,
        token: String,
        oemName: String?
    ): ResultAPI<out ChangeGarageStatusEntity> {
        // Pairs the caller's desired state with the stored vid.
        val request = ChangeGarageStatusRequest(
            ChangeGarageStatusModel(desiredState, vid),
            myQToken,
            serialNumber,
            token,
            oemName
        )
        // The reply is parsed into ChangeGarageStatusDTO, whose nullable fields accept a reply
        // that lacks any of them.
        return when (val api = executeService(request, ChangeGarageStatusDTO::class.java)) {
            is ResultAPI.OnSuccess -> api
            is ResultAPI.OnError -> api.error.toErrorResult()
        }
    }

    override suspend fun getGarageDoorStatus(
        myQToken: String,
        accountDN: String,
        serialNumber: String,
        token: String,
        oemName: String?
    ): ResultAPI<out GarageDoorEntity> {
        // The argument order differs from the other requests: vid sits between serialNumber and
        // token.
        val request = GetGarageDoorStatusRequest(myQToken, accountDN, serialNumber, vid, token, oemName)
        // This shares GarageDoorDTO with selectGarageDoor, so both replies map onto the same
        // single-door shape.
        return when (val api = executeService(request, GarageDoorDTO::class.java)) {
            is ResultAPI.OnSuccess -> api
            is ResultAPI.OnError -> api.error.toErrorResult()
        }
    }
}
