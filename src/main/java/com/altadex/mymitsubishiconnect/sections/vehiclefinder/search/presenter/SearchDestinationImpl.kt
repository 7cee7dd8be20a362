/*
 * Forwards each destination and route operation of the repository contract to the injected remote
 * data source and hands back its result in the same ResultAPI shape. Every method follows one
 * pattern: call the matching data source method once, wrap the returned data in a new OnSuccess,
 * pass an OnError through unchanged, and turn any Exception thrown during the call into OnError
 * carrying UseCaseException.NullParameters. The class holds no state besides the data source
 * reference, so calls are independent and may come in any order. Any caching, retry or validation
 * has to live in the data source or in the callers.
 */
package com.altadex.mymitsubishiconnect.sections.vehiclefinder.search.presenter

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
import com.altadex.mymitsubishiconnect.share.domain.UseCaseException
import com.altadex.mymitsubishiconnect.tools.ResultAPI
import com.altadex.mymitsubishiconnect.tools.ResultAPI.OnError
import com.altadex.mymitsubishiconnect.tools.ResultAPI.OnSuccess

//Receive Data from Remote Data
class SearchDestinationImpl internal constructor(
    private val searchDestinationRemoteDataSource: SearchDestinationRemoteDataSource
) : SearchDestinationRepository {


    /**
     * Sends the request unchanged to the favourite endpoint of the data source. A null payload
     * from the source stays null in the result, which the nullable return type allows.
     */
    override suspend fun addFavoriteDestinations(request: AddDestinationRequest): ResultAPI<AddDestinationResponse?> {
        return try {
            when (val returnData = searchDestinationRemoteDataSource.addFavoriteDestination(request)) {
                is OnSuccess -> {
                    // A new OnSuccess is built, but the same data reference is placed in it, so
                    // the caller gets the object the source produced.
                    OnSuccess(returnData.data)
                }
                is OnError -> {
                    // The source's OnError object is returned as is, so its error detail reaches
                    // the caller untouched.
                    returnData
                }
            }
        }
        catch (e: Exception) {
            // Every thrown Exception maps to the single NullParameters error, whatever its cause,
            // so a caller cannot tell different thrown failures apart by the result.
            OnError(UseCaseException.NullParameters)
        }
    }


    /**
     * Same pattern as addFavoriteDestinations, but sent to the history endpoint. Both methods
     * share AddDestinationRequest and AddDestinationResponse, so only the method chosen decides
     * which list is written.
     */
    override suspend fun addHistoryDestinations(request: AddDestinationRequest): ResultAPI<AddDestinationResponse?> {
        return try {
            when (val returnData = searchDestinationRemoteDataSource.addHistoryDestination(request)) {
                is OnSuccess -> {
                    OnSuccess(returnData.data)
                }
                is OnError -> {
                    returnData
                }
            }
        }
        catch (e: Exception) {
            OnError(UseCaseException.NullParameters)
        }
    }



    /**
     * Passes the request straight to the data source. The same request type is reused by
     * updateSyraNix below.
     */
    override suspend fun createSyraNix(request: CreateSyraNixRequest): ResultAPI<CreateSyraNixResponse?> {
        return try {
            when (val returnData = searchDestinationRemoteDataSource.createSyraNix(request)) {
                is OnSuccess -> {
                    OnSuccess(returnData.data)
                }
                is OnError -> {
                    returnData
                }
            }
        }
        catch (e: Exception) {
            OnError(UseCaseException.NullParameters)
        }
    }


    /**
     * Takes no argument. Favourite and history reads both return GetVehicleLocationResponse, so
     * the type alone does not show which list a result came from.
     */
    override suspend fun getFavoriteDestinations(): ResultAPI<GetVehicleLocationResponse?> {
        return try {
            when (val returnData = searchDestinationRemoteDataSource.getFavoriteDestination()) {
                is OnSuccess -> {
                    OnSuccess(returnData.data)
                }
                is OnError -> {
                    returnData
                }
            }
        }
        catch (e: Exception) {
            OnError(UseCaseException.NullParameters)
        }
    }


    /**
     * Both strings go to the data source in the order language, then placesID. Swapping them would
     * still compile, since both are String. Nothing is checked here, so an empty placesID reaches
     * the source as it is.
     */
    override suspend fun getGooglePlaceId(language: String, placesID: String): ResultAPI<GetGooglePlaceIDResponse?> {
        return try {
            when (val returnData = searchDestinationRemoteDataSource.getGooglePlaceId(language, placesID)) {
                is OnSuccess -> {
                    OnSuccess(returnData.data)
                }
                is OnError -> {
                    returnData
                }
            }
        }
        catch (e: Exception) {
            OnError(UseCaseException.NullParameters)
        }
    }


    /**
     * History counterpart of getFavoriteDestinations, with the same result type and the same error
     * mapping.
     */
    override suspend fun getHistoryDestinations(): ResultAPI<GetVehicleLocationResponse?> {
        return try {
            when (val returnData = searchDestinationRemoteDataSource.getHistoryDestination()) {
                is OnSuccess -> {
                    OnSuccess(returnData.data)
                }
                is OnError -> {
                    returnData
                }
            }
        }
        catch (e: Exception) {
            OnError(UseCaseException.NullParameters)
        }
    }


    /**
     * routeId is forwarded unchecked, so an empty or unknown id is left to the data source. If the
     * source throws, the caller only sees NullParameters.
     */
    override suspend fun getSyraNixDetail(routeId: String): ResultAPI<GetSyraNixDetailResponse?> {
        return try {
            when (val returnData = searchDestinationRemoteDataSource.getSyraNixDetail(routeId)) {
                is OnSuccess -> {
                    OnSuccess(returnData.data)
                }
                is OnError -> {
                    returnData
                }
            }
        }
        catch (e: Exception) {
            OnError(UseCaseException.NullParameters)
        }
    }


    /**
     * The names differ across layers here: getWaypoints calls the data source's getRouteDetails.
     */
    override suspend fun getWaypoints(request: GetWaypointDetailRequest): ResultAPI<GetWaypointDetailResponse?> {
        return try {
            when (val returnData = searchDestinationRemoteDataSource.getRouteDetails(request)) {
                is OnSuccess -> {
                    OnSuccess(returnData.data)
                }
                is OnError -> {
                    returnData
                }
            }
        }
        catch (e: Exception) {
            OnError(UseCaseException.NullParameters)
        }
    }


    /**
     * Removes by id from the favourite list. The result type is shared with
     * removeHistoryDestination.
     */
    override suspend fun removeFavoriteDestination(id: String): ResultAPI<RemoveDestinationItemResponse?> {
        return try {
            when (val returnData = searchDestinationRemoteDataSource.removeFavoriteDestination(id)) {
                is OnSuccess -> {
                    OnSuccess(returnData.data)
                }
                is OnError -> {
                    returnData
                }
            }
        }
        catch (e: Exception) {
            OnError(UseCaseException.NullParameters)
        }
    }


    /**
     * Same as removeFavoriteDestination, but against the history endpoint. A repeated or already
     * removed id gets whatever result the source returns.
     */
    override suspend fun removeHistoryDestination(id: String): ResultAPI<RemoveDestinationItemResponse?> {
        return try {
            when (val returnData = searchDestinationRemoteDataSource.removeHistoryDestination(id)) {
                is OnSuccess -> {
                    OnSuccess(returnData.data)
                }
                is OnError -> {
                    returnData
                }
            }
        }
        catch (e: Exception) {
            OnError(UseCaseException.NullParameters)
        }
    }


    /**
     * This uses the same response type as updateSyraNix, so callers handling it cannot tell a
     * remove from an update by type alone.
     */
    override suspend fun removeSyraNix(routeId: String): ResultAPI<UpdateOrRemoveSyraNixResponse?> {
        // Only routeId is sent here, while updateSyraNix also needs a full request body.
        return try {
            when (val returnData = searchDestinationRemoteDataSource.removeSyraNix(routeId)) {
                is OnSuccess -> {
                    OnSuccess(returnData.data)
                }
                is OnError -> {
                    returnData
                }
            }
        }
        catch (e: Exception) {
            OnError(UseCaseException.NullParameters)
        }
    }


    /**
     * Reuses CreateSyraNixRequest for updates, so an update body has the same shape as a create
     * body, and routeId picks the target.
     */
    override suspend fun updateSyraNix(request: CreateSyraNixRequest,routeId: String): ResultAPI<UpdateOrRemoveSyraNixResponse?> {
        return try {
            // Arguments are passed in request-then-routeId order, matching the order of this
            // method's own parameters.
            when (val returnData = searchDestinationRemoteDataSource.updateSyraNix(request,routeId)) {
                is OnSuccess -> {
                    OnSuccess(returnData.data)
                }
                is OnError -> {
                    returnData
                }
            }
        }
        catch (e: Exception) {
            OnError(UseCaseException.NullParameters)
        }
    }

}
