/*
 * Turns each destination and SyraNix operation into a network call object and runs it through
 * NetworkApiExecutor. Every method first reads the vin from the executor's shared parameters. A
 * null vin returns ResultAPI.OnError wrapping NoVehicleException, and no call is built. The two
 * list reads check the token first, then the vin. Favourite and history calls share the same call
 * classes and are told apart by a key string. Account DN comes from the AtspService2 shared user,
 * not from the executor.
 */
package com.altadex.mymitsubishiconnect.sections.vehiclefinder.search.presenter

import app.vehicle.calls.AddDestination
import app.vehicle.calls.CreateSyraNix
import app.vehicle.calls.GetGooglePlaceId
import app.vehicle.calls.RemoveDestinationCall
import app.vehicle.calls.RemoveSyraNixCall
import app.vehicle.calls.SyraNixDetailCall
import app.vehicle.calls.UpdateSyraNixCall
import app.vehicle.calls.VehicleLocationCall
import app.vehicle.calls.WaypointDetailCall
import com.valrira.atsp.service.AtspService2
import com.valrira.atsp.service.model.vehicle.AddDestinationRequest
import com.valrira.atsp.service.model.vehicle.AddDestinationResponse
import com.valrira.atsp.service.model.vehicle.CreateSyraNixRequest
import com.valrira.atsp.service.model.vehicle.CreateSyraNixResponse
import com.valrira.atsp.service.model.vehicle.GetGooglePlaceIDResponse
import com.valrira.atsp.service.model.vehicle.GetSyraNixDetailResponse
import com.valrira.atsp.service.model.vehicle.GetVehicleLocationResponse
import com.valrira.atsp.service.model.vehicle.GetWaypointDetailRequest
import com.valrira.atsp.service.model.vehicle.GetWaypointDetailResponse
import com.valrira.atsp.service.model.vehicle.RemoveDestinationItemResponse
import com.valrira.atsp.service.model.vehicle.UpdateOrRemoveSyraNixResponse
import com.altadex.mymitsubishiconnect.ev.data.io.ApiInterface
import com.altadex.mymitsubishiconnect.ev.data.io.NetworkApiExecutor
import com.altadex.mymitsubishiconnect.ev.exception.NoVehicleException
import com.altadex.mymitsubishiconnect.tools.ResultAPI

/**
 * The ApiInterface delegation makes execute run on the same networkExecutor whose parameters
 * supply the vin and token. Validation and execution therefore read the same state.
 */
class SearchDestinationRemoteDataSource(
    private val networkExecutor: NetworkApiExecutor,
) : SearchDestinationDataSource, ApiInterface by networkExecutor {

    /**
     * These are the list selectors passed to AddDestination, VehicleLocationCall and
     * RemoveDestinationCall. One call class serves both lists, and only this key differs.
     */
    companion object {
        const val FAVOURITE_KEY = "favourite"
        const val HISTORY_KEY = "history"
    }

    override suspend fun addFavoriteDestination(addDestinationRequest: AddDestinationRequest)
            : ResultAPI<AddDestinationResponse> {
        // The vin is read fresh on every call, so a changed vehicle in the parameters applies from
        // the next request.
        val vin = networkExecutor.parameters.vin
        if (vin == null) {
            val e = NoVehicleException("Vin == null")
            return ResultAPI.OnError(e)
        }
        // This is read only after the vin check passes, from the global service singleton rather
        // than the executor parameters.
        val accountDn: String = AtspService2.sharedInstance().user().accountDN()
        val call = AddDestination(vin, FAVOURITE_KEY, accountDn, addDestinationRequest)
        // The class token tells execute which type to map the response into. Its ResultAPI is
        // returned unchanged.
        return execute(call, AddDestinationResponse::class.java)
    }

    override suspend fun addHistoryDestination(addDestinationRequest: AddDestinationRequest)
            : ResultAPI<AddDestinationResponse> {
        val vin = networkExecutor.parameters.vin
        if (vin == null) {
            val e = NoVehicleException("Vin == null")
            return ResultAPI.OnError(e)
        }
        val accountDn: String = AtspService2.sharedInstance().user().accountDN()
        // Uses HISTORY_KEY here. Everything else is the same as addFavoriteDestination.
        val call = AddDestination(vin, HISTORY_KEY, accountDn, addDestinationRequest)
        return execute(call, AddDestinationResponse::class.java)
    }

    override suspend fun createSyraNix(createSyraNixRequest: CreateSyraNixRequest)
            : ResultAPI<CreateSyraNixResponse> {
        val vin = networkExecutor.parameters.vin
        if (vin == null) {
            val e = NoVehicleException("Vin == null")
            return ResultAPI.OnError(e)
        }
        // SyraNix calls carry only the vin and the request, with no account DN.
        val call = CreateSyraNix(vin, createSyraNixRequest)
        return execute(call, CreateSyraNixResponse::class.java)
    }

    override suspend fun getFavoriteDestination(): ResultAPI<GetVehicleLocationResponse> {
        // Only the two list reads check the token. Its failure also uses NoVehicleException and
        // differs from the vin failure only in the message.
        if (networkExecutor.parameters.token == null) {
            val e = NoVehicleException("Token == null")
            return ResultAPI.OnError(e)
        }
        val vin = networkExecutor.parameters.vin
        if (vin == null) {
            val e = NoVehicleException("Vin == null")
            return ResultAPI.OnError(e)
        }
        val accountDn: String = AtspService2.sharedInstance().user().accountDN()
        val call = VehicleLocationCall(vin, FAVOURITE_KEY, accountDn)
        return execute(call, GetVehicleLocationResponse::class.java)
    }

    override suspend fun getGooglePlaceId(latitude: String,longitude:String): ResultAPI<GetGooglePlaceIDResponse> {
        // The vin must be present even though the call is built from the coordinates alone. The
        // vin is checked but not passed on.
        if (networkExecutor.parameters.vin == null)
            return ResultAPI.OnError(NoVehicleException("Vin == null"))
        val call = GetGooglePlaceId(latitude,longitude)
        return execute(call, GetGooglePlaceIDResponse::class.java)
    }

    override suspend fun getHistoryDestination(): ResultAPI<GetVehicleLocationResponse> {
        if (networkExecutor.parameters.token == null) {
            val e = NoVehicleException("Token == null")
            return ResultAPI.OnError(e)
        }
        val vin = networkExecutor.parameters.vin
        if (vin == null) {
            val e = NoVehicleException("Vin == null")
            return ResultAPI.OnError(e)
        }
        val accountDn: String = AtspService2.sharedInstance().user().accountDN()
        val call = VehicleLocationCall(vin, HISTORY_KEY, accountDn)
        return execute(call, GetVehicleLocationResponse::class.java)
    }

    override suspend fun getRouteDetails(waypointDetailRequest: GetWaypointDetailRequest)
            : ResultAPI<GetWaypointDetailResponse> {
        // As with the place ID lookup, the vin is required but only the request goes into
        // WaypointDetailCall.
        if (networkExecutor.parameters.vin == null) {
            return ResultAPI.OnError(NoVehicleException("Vin == null"))
        }
        val call = WaypointDetailCall(waypointDetailRequest)
        return execute(call, GetWaypointDetailResponse::class.java)
    }

    override suspend fun getSyraNixDetail(scheduleId: String)
            : ResultAPI<GetSyraNixDetailResponse> {
        val vin = networkExecutor.parameters.vin
        if (vin == null)
            return ResultAPI.OnError(NoVehicleException("Vin == null"))
        // scheduleId is not checked here. An empty string goes into the call as it is.
        val call = SyraNixDetailCall(vin, scheduleId)
        return execute(call, GetSyraNixDetailResponse::class.java)
    }

    override suspend fun removeFavoriteDestination(favoriteDestinationId: String)
            : ResultAPI<RemoveDestinationItemResponse> {
        val vin = networkExecutor.parameters.vin
        if (vin == null) {
            val e = NoVehicleException("Vin == null")
            return ResultAPI.OnError(e)
        }
        val accountDn: String = AtspService2.sharedInstance().user().accountDN()
        // The ID removes an entry from the favourite list only because FAVOURITE_KEY is passed
        // with it.
        val call = RemoveDestinationCall(vin, FAVOURITE_KEY, accountDn, favoriteDestinationId)
        return execute(call, RemoveDestinationItemResponse::class.java)
    }

    override suspend fun removeHistoryDestination(favoriteDestinationId: String)
            : ResultAPI<RemoveDestinationItemResponse> {
        val vin = networkExecutor.parameters.vin
        if (vin == null) {
            val e = NoVehicleException("Vin == null")
            return ResultAPI.OnError(e)
        }
        val accountDn: String = AtspService2.sharedInstance().user().accountDN()
        // This is the same call class with HISTORY_KEY. The parameter is named for favourites but
        // is the history entry's ID.
        val call = RemoveDestinationCall(vin, HISTORY_KEY, accountDn, favoriteDestinationId)
        return execute(call, RemoveDestinationItemResponse::class.java)
    }

    override suspend fun removeSyraNix(scheduleId: String)
            : ResultAPI<UpdateOrRemoveSyraNixResponse> {
        val vin = networkExecutor.parameters.vin
        if (vin == null)
            return ResultAPI.OnError(NoVehicleException("Vin == null"))
        val call = RemoveSyraNixCall(vin, scheduleId)
        return execute(call, UpdateOrRemoveSyraNixResponse::class.java)
    }

    override suspend fun updateSyraNix(
        updateSyraNixRequest: CreateSyraNixRequest, scheduleId: String
    ): ResultAPI<UpdateOrRemoveSyraNixResponse> {
        val vin = networkExecutor.parameters.vin
        if (vin == null)
            return ResultAPI.OnError(NoVehicleException("Vin == null"))
        // The call takes vin, then scheduleId, then the request. That differs from this method's
        // order of request first and scheduleId second.
        val call = UpdateSyraNixCall(vin, scheduleId, updateSyraNixRequest)
        return execute(call, UpdateOrRemoveSyraNixResponse::class.java)
    }
}
