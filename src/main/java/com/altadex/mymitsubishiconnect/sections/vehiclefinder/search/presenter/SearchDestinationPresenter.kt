/*
 * Connects the vehicle-finder search screen to its destination use cases. Each public action
 * launches a coroutine on the given scope, awaits one use-case call and writes the outcome into a
 * matching private MutableLiveData, which a getter exposes to the view. A success stores the
 * returned data as is. An error becomes a response object of the same type, with empty strings or
 * lists and the exception cast to Error in its error field, so observers read both outcomes from
 * one stream. The streams are independent, so calls need no fixed order, and a later call to the
 * same action overwrites the earlier value.
 */
package com.altadex.mymitsubishiconnect.sections.vehiclefinder.search.presenter

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.valrira.atsp.service.model.exception.Error
import com.valrira.atsp.service.model.vehicle.AddDestinationRequest
import com.valrira.atsp.service.model.vehicle.AddDestinationResponse
import com.valrira.atsp.service.model.vehicle.CreateSyraNixRequest
import com.valrira.atsp.service.model.vehicle.CreateSyraNixResponse
import com.valrira.atsp.service.model.vehicle.Data
import com.valrira.atsp.service.model.vehicle.GetGooglePlaceIDResponse
import com.valrira.atsp.service.model.vehicle.GetSyraNixDetailResponse
import com.valrira.atsp.service.model.vehicle.GetVehicleLocationResponse
import com.valrira.atsp.service.model.vehicle.GetWaypointDetailRequest
import com.valrira.atsp.service.model.vehicle.GetWaypointDetailResponse
import com.valrira.atsp.service.model.vehicle.RemoveDestinationItemResponse
import com.valrira.atsp.service.model.vehicle.UpdateOrRemoveSyraNixResponse
import com.altadex.mymitsubishiconnect.ev.firebase.EvFirebaseAnalytics
import com.altadex.mymitsubishiconnect.ev.parameter.EvParametersProvider
import com.altadex.mymitsubishiconnect.ev.ui.base.BasePresenter
import com.altadex.mymitsubishiconnect.tools.ResultAPI
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Passes scope, analytics and parameters on to BasePresenter. Every action launches on this scope,
 * so its dispatcher decides where LiveData values are set, and LiveData.setValue must run on the
 * main thread. AddDestinationUseCase serves favorite adds, history adds and place-ID lookups, and
 * CreateSyraNixUseCase serves create, detail, update and remove.
 */
class SearchDestinationPresenter(
    val parameters: EvParametersProvider,
    val scope: CoroutineScope,
    private val useCase: GetDestinationsUseCase,
    private val addFavoriteDestinationUseCase: AddDestinationUseCase,
    private val removeDestinationUseCase: RemoveDestinationUseCase,
    private val getRouteDetailUseCase: GetRouteDetailUseCase,
    private val createSyraNixUseCase: CreateSyraNixUseCase,
    analytics: EvFirebaseAnalytics,
) : BasePresenter<SearchDestinationPresenterContract.SearchDestinationView>(
    scope,
    analytics,
    parameters
),
    SearchDestinationPresenterContract.Presenter<SearchDestinationPresenterContract.SearchDestinationView> {

    /**
     * Last history-list result, written only by getHistoryDestinations.
     */
    private val _locations: MutableLiveData<GetVehicleLocationResponse> = MutableLiveData()
    /**
     * Last favorite-list result, written only by getFavoriteDestinations.
     */
    private val _favoriteLocations: MutableLiveData<GetVehicleLocationResponse> = MutableLiveData()
    /**
     * Favorite and history adds share a use case and a response type but keep separate streams, so
     * an observer of one never receives the other's result.
     */
    private val _addFavoriteDestinationResponse: MutableLiveData<AddDestinationResponse> =
        MutableLiveData()
    private val _addHistoryDestinationResponse: MutableLiveData<AddDestinationResponse> =
        MutableLiveData()
    private val _removeFavoriteDestinationResponse: MutableLiveData<RemoveDestinationItemResponse> =
        MutableLiveData()
    private val _getGooglePlaceIDResponse: MutableLiveData<GetGooglePlaceIDResponse> =
        MutableLiveData()
    /**
     * Kept apart from the favorite-removal stream for the same reason, though both carry
     * RemoveDestinationItemResponse.
     */
    private val _removeHistoryDestinationResponse: MutableLiveData<RemoveDestinationItemResponse> =
        MutableLiveData()
    private val _getWaypointDetailResponse: MutableLiveData<GetWaypointDetailResponse> =
        MutableLiveData()
    /**
     * Can hold null as well as a response, because createSyraNix posts null for a success whose
     * status is not "success".
     */
    private val _createSyraNixResponse: MutableLiveData<CreateSyraNixResponse> =
        MutableLiveData()
    private var _getSyraNixDetailResponse: MutableLiveData<GetSyraNixDetailResponse> =
        MutableLiveData()
    private val _updateSyraNixResponse: MutableLiveData<UpdateOrRemoveSyraNixResponse> =
        MutableLiveData()
    /**
     * Update and delete results share UpdateOrRemoveSyraNixResponse, so observers tell them apart
     * only by which stream fires.
     */
    private val _deleteSyraNixResponse: MutableLiveData<UpdateOrRemoveSyraNixResponse> =
        MutableLiveData()


    /**
     * Any ResultAPI result other than OnSuccess or OnError leaves the stream untouched.
     */
    fun addFavoriteDestination(payload: AddDestinationRequest) {
        scope.launch {
            val result = addFavoriteDestinationUseCase.addFavoriteDestinations(payload)
            if (result is ResultAPI.OnSuccess) {
                _addFavoriteDestinationResponse.value = result.data
            } else if (result is ResultAPI.OnError) {
                // The safe cast yields null when the exception is not an Error, so such a failure
                // arrives with empty locationId, empty status and a null error.
                val response = AddDestinationResponse(
                    locationId = "",
                    status = "",
                    error = result.exception as? Error
                )
                _addFavoriteDestinationResponse.value = response
            }
        }
    }

    /**
     * Same flow as addFavoriteDestination but calls addHistoryDestinations and posts to the
     * history stream.
     */
    fun addHistoryDestination(payload: AddDestinationRequest) {
        scope.launch {
            val result = addFavoriteDestinationUseCase.addHistoryDestinations(payload)
            if (result is ResultAPI.OnSuccess) {
                _addHistoryDestinationResponse.value = result.data
            } else if (result is ResultAPI.OnError) {
                val response = AddDestinationResponse(
                    locationId = "",
                    status = "",
                    error = result.exception as? Error
                )
                _addHistoryDestinationResponse.value = response
            }
        }
    }

    fun createSyraNix(request: CreateSyraNixRequest) {
        scope.launch {
            val result = createSyraNixUseCase.createSyraNix(request)
            if (result is ResultAPI.OnSuccess) {
                // The match is exact and case-sensitive: a status of "Success" or "ok" falls to
                // the else branch.
                if ((result.data as CreateSyraNixResponse).status == "success") {
                    _createSyraNixResponse.value = result.data
                } else {
                    // Observers must handle null here, which is distinct from the error case below
                    // where a non-null response with empty routeId is posted.
                    _createSyraNixResponse.value = null
                }
            } else if (result is ResultAPI.OnError) {
                // The failure response has an empty routeId and status, and carries the exception
                // only when it is an Error.
                val response = CreateSyraNixResponse(
                    routeId = "",
                    status = "",
                    error = result.exception as? Error
                )
                _createSyraNixResponse.value = response

            }
        }
    }

    /**
     * Loads history destinations through the shared GetDestinationsUseCase into locations.
     */
    fun getHistoryDestinations() {
        scope.launch {
            val result = useCase.getHistoryDestinations()
            if (result is ResultAPI.OnSuccess) {
                _locations.value = result.data
            } else if (result is ResultAPI.OnError) {
                // Failure is posted as an empty locationList, so a view that only renders the list
                // shows nothing rather than keeping the old entries.
                val response = GetVehicleLocationResponse(
                    locationList = emptyList(),
                    error = result.exception as? Error
                )
                _locations.value = response

            }
        }
    }

    /**
     * Read-only view of the favorite-add stream fed by addFavoriteDestination.
     */
    val addFavoriteDestinationResponse: LiveData<AddDestinationResponse>
        get() = _addFavoriteDestinationResponse

    val addHistoryDestinationResponse: LiveData<AddDestinationResponse>
        get() = _addHistoryDestinationResponse

    val createSyraNixResponse: LiveData<CreateSyraNixResponse>
        get() = _createSyraNixResponse

    val deleteSyraNixResponse: LiveData<UpdateOrRemoveSyraNixResponse>
        get() = _deleteSyraNixResponse

    /**
     * Mirrors getHistoryDestinations but fills favoriteLocations, so both lists can be loaded in
     * parallel without overwriting each other.
     */
    fun getFavoriteDestinations() {
        scope.launch {
            val result = useCase.getFavoriteDestinations()
            if (result is ResultAPI.OnSuccess) {
                _favoriteLocations.value = result.data
            } else if (result is ResultAPI.OnError) {
                val response = GetVehicleLocationResponse(
                    locationList = emptyList(),
                    error = result.exception as? Error
                )
                _favoriteLocations.value = response

            }
        }
    }

    override fun setup() {
    }

    companion object {
        const val TAG = "SearchDestinationPresenter"

    }

    /**
     * Typed as MutableLiveData rather than LiveData, so code holding the presenter can also set
     * this value.
     */
    val favoriteLocations: MutableLiveData<GetVehicleLocationResponse>
        get() = _favoriteLocations

    val getGooglePlaceIDResponse: LiveData<GetGooglePlaceIDResponse>
        get() = _getGooglePlaceIDResponse

    val getSyraNixDetailResponse: LiveData<GetSyraNixDetailResponse>
        get() = _getSyraNixDetailResponse

    val getWaypointDetailResponse: LiveData<GetWaypointDetailResponse>
        get() = _getWaypointDetailResponse

    /**
     * The coordinates are passed through as strings without parsing or range checks.
     */
    fun getGooglePlaceId(lat: String, lng: String) {
        scope.launch {
            val result = addFavoriteDestinationUseCase.getGooglePlaceId(lat, lng)
            if (result is ResultAPI.OnSuccess) {
                _getGooglePlaceIDResponse.value = result.data
            } else if (result is ResultAPI.OnError) {
                // Every text field is empty on failure, so an observer should check error or
                // placeID before showing formattedAddress.
                val response = GetGooglePlaceIDResponse(
                    placeID = "",
                    status = "",
                    formattedAddress = "",
                    error = result.exception as? Error
                )
                _getGooglePlaceIDResponse.value =
                    response
            }
        }
    }

    /**
     * Typed as MutableLiveData like favoriteLocations, backing the history list.
     */
    val locations: MutableLiveData<GetVehicleLocationResponse>
        get() = _locations

    val removeFavoriteDestinationResponse: LiveData<RemoveDestinationItemResponse>
        get() = _removeFavoriteDestinationResponse

    val removeHistoryDestinationResponse: LiveData<RemoveDestinationItemResponse>
        get() = _removeHistoryDestinationResponse

    /**
     * Fetches one schedule by scheduleId and posts the result to getSyraNixDetailResponse.
     */
    fun getSyraNixDetail(scheduleId: String) {
        scope.launch {
            val result = createSyraNixUseCase.getSyraNixDetail(scheduleId)
            if (result is ResultAPI.OnSuccess) {
                _getSyraNixDetailResponse.value = result.data
            } else if (result is ResultAPI.OnError) {
                // A Data built from null, an empty list and null gives observers a non-null data
                // object even on failure.
                val data = Data(null, listOf(), null)
                val response = GetSyraNixDetailResponse(
                    data = data,
                    scheduleID = "",
                    scheduledDate = "",
                    error = result.exception as? Error
                )
                _getSyraNixDetailResponse.value = response
            }
        }
    }

    val updateSyraNixResponse: LiveData<UpdateOrRemoveSyraNixResponse>
        get() = _updateSyraNixResponse

    /**
     * Posts the route detail for the request, or an empty routes list when the call fails.
     */
    fun getWaypoints(request: GetWaypointDetailRequest) {
        scope.launch {
            val result = getRouteDetailUseCase.getWaypoints(request)
            if (result is ResultAPI.OnSuccess) {
                _getWaypointDetailResponse.value = result.data
            } else if (result is ResultAPI.OnError) {
                val response = GetWaypointDetailResponse(
                    routes = emptyList(),
                    error = result.exception as? Error
                )
                _getWaypointDetailResponse.value = response
            }
        }
    }

    /**
     * Only the locationId is sent. On failure the posted response has an empty locationId, so it
     * cannot be matched back to the item the user removed.
     */
    fun removeFavoriteDestination(locationId: String) {
        scope.launch {
            val result = removeDestinationUseCase.removeFavoriteDestination(locationId)
            if (result is ResultAPI.OnSuccess) {
                _removeFavoriteDestinationResponse.value = result.data
            } else if (result is ResultAPI.OnError) {
                val response = RemoveDestinationItemResponse(
                    locationId = "",
                    status = "",
                    error = result.exception as? Error
                )
                _removeFavoriteDestinationResponse.value = response
            }
        }
    }

    /**
     * Same as removeFavoriteDestination but uses removeHistoryDestination and its own stream.
     */
    fun removeHistoryDestination(locationId: String) {
        scope.launch {
            val result = removeDestinationUseCase.removeHistoryDestination(locationId)
            if (result is ResultAPI.OnSuccess) {
                _removeHistoryDestinationResponse.value = result.data
            } else if (result is ResultAPI.OnError) {
                val response = RemoveDestinationItemResponse(
                    locationId = "",
                    status = "",
                    error = result.exception as? Error
                )
                _removeHistoryDestinationResponse.value = response

            }
        }
    }

    /**
     * Posts to deleteSyraNixResponse. The failure shape, an empty status plus error, matches
     * updateSyraNix.
     */
    fun removeSyraNix(scheduleId: String) {
        scope.launch {
            val result = createSyraNixUseCase.removeSyraNix(scheduleId)
            if (result is ResultAPI.OnSuccess) {
                _deleteSyraNixResponse.value = result.data
            } else if (result is ResultAPI.OnError) {
                val response = UpdateOrRemoveSyraNixResponse(
                    status = "",
                    error = result.exception as? Error
                )
                _deleteSyraNixResponse.value = response
            }
        }
    }

    /**
     * The request body and scheduleId are passed separately to the use case, and the result goes
     * to updateSyraNixResponse.
     */
    fun updateSyraNix(request: CreateSyraNixRequest, scheduleId: String) {
        scope.launch {
            val result = createSyraNixUseCase.updateSyraNix(request, scheduleId)
            if (result is ResultAPI.OnSuccess) {
                _updateSyraNixResponse.value = result.data
            } else if (result is ResultAPI.OnError) {
                val response = UpdateOrRemoveSyraNixResponse(
                    status = "",
                    error = result.exception as? Error
                )
                _updateSyraNixResponse.value = response
            }
        }
    }
}
