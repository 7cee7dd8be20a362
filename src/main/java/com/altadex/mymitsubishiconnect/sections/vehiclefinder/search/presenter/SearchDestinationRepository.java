/*
 * Declares, as Kotlin suspend functions seen from Java, the operations that
 * SearchDestinationDataSource also declares, plus the waypoint lookup. Method names differ between
 * the two: getWaypoints here matches getRouteDetails there, and the favourite and history add and
 * list methods here use plural names.
 */
package com.altadex.mymitsubishiconnect.sections.vehiclefinder.search.presenter;

import com.valrira.atsp.service.model.vehicle.AddDestinationRequest;
import com.valrira.atsp.service.model.vehicle.AddDestinationResponse;
import com.valrira.atsp.service.model.vehicle.CreateSyraNixRequest;
import com.valrira.atsp.service.model.vehicle.CreateSyraNixResponse;
import com.valrira.atsp.service.model.vehicle.GetGooglePlaceIDResponse;
import com.valrira.atsp.service.model.vehicle.GetSyraNixDetailResponse;
import com.valrira.atsp.service.model.vehicle.GetVehicleLocationResponse;
import com.valrira.atsp.service.model.vehicle.GetWaypointDetailRequest;
import com.valrira.atsp.service.model.vehicle.GetWaypointDetailResponse;
import com.valrira.atsp.service.model.vehicle.RemoveDestinationItemResponse;
import com.valrira.atsp.service.model.vehicle.UpdateOrRemoveSyraNixResponse;
import com.altadex.mymitsubishiconnect.tools.ResultAPI;

import kotlin.coroutines.Continuation;

public interface SearchDestinationRepository {

    /**
     * Takes an access token and an id, in that order, and returns the place id response.
     */
    Object getGooglePlaceId(String accessToken,String id, Continuation<? super ResultAPI<GetGooglePlaceIDResponse>> continuation);

    /**
     * Same request and response types as getRouteDetails in SearchDestinationDataSource.
     */
    Object getWaypoints(GetWaypointDetailRequest getWaypointDetailRequest, Continuation<? super ResultAPI<GetWaypointDetailResponse>> continuation);

    /**
     * Takes a syraNixId, while the data source method of the same name names its parameter
     * accessToken.
     */
    Object  removeSyraNix(String syraNixId, Continuation<? super ResultAPI<UpdateOrRemoveSyraNixResponse>> continuation);

    /**
     * Request first, then the id of the SyraNix entry to update, in the same order as the data
     * source.
     */
    Object updateSyraNix(CreateSyraNixRequest createSyraNixRequest, String syraNixId, Continuation<? super ResultAPI<UpdateOrRemoveSyraNixResponse>> continuation);

    Object getSyraNixDetail(String syraNixId, Continuation<? super ResultAPI<GetSyraNixDetailResponse>> continuation);

    Object createSyraNix(CreateSyraNixRequest createSyraNixRequest, Continuation<? super ResultAPI<CreateSyraNixResponse>> continuation);

    /**
     * The plural name corresponds to addFavoriteDestination in SearchDestinationDataSource, which
     * has the same request and response types.
     */
    Object addFavoriteDestinations(AddDestinationRequest addDestinationRequest, Continuation<? super ResultAPI<AddDestinationResponse>> continuation);

    Object addHistoryDestinations(AddDestinationRequest addDestinationRequest, Continuation<? super ResultAPI<AddDestinationResponse>> continuation);

    Object removeFavoriteDestination(String destinationId, Continuation<? super ResultAPI<RemoveDestinationItemResponse>> continuation);

    Object removeHistoryDestination(String destinationId, Continuation<? super ResultAPI<RemoveDestinationItemResponse>> continuation);

    /**
     * Favourite and history lists both return GetVehicleLocationResponse, matching
     * getFavoriteDestination and getHistoryDestination in the data source.
     */
    Object getFavoriteDestinations(Continuation<? super ResultAPI<GetVehicleLocationResponse>> continuation);

    Object getHistoryDestinations(Continuation<? super ResultAPI<GetVehicleLocationResponse>> continuation);
}
