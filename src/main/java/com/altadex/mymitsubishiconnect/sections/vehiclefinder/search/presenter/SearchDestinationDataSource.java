/*
 * Declares the remote operations behind destination search as Kotlin suspend functions seen from
 * Java. Each takes a Continuation that receives a ResultAPI and returns Object, either the result
 * itself or the coroutine suspension marker. It covers a place-id lookup, create, read, update and
 * remove for SyraNix entries, adding, removing and listing favourite and history destinations, and
 * route details.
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

public interface SearchDestinationDataSource {

    Object getGooglePlaceId(String accessToken,String id, Continuation<? super ResultAPI<GetGooglePlaceIDResponse>> continuation);

    /**
     * The parameter is named accessToken here, while the repository method of the same name takes
     * syraNixId.
     */
    Object  removeSyraNix(String accessToken, Continuation<? super ResultAPI<UpdateOrRemoveSyraNixResponse>> continuation);

    /**
     * Takes both the new request body and the id of the entry being replaced; the order is request
     * first, then id.
     */
    Object updateSyraNix(CreateSyraNixRequest request,String id, Continuation<? super ResultAPI<UpdateOrRemoveSyraNixResponse>> continuation);

    Object getSyraNixDetail(String syraNixId, Continuation<? super ResultAPI<GetSyraNixDetailResponse>> continuation);

    Object createSyraNix(CreateSyraNixRequest request, Continuation<? super ResultAPI<CreateSyraNixResponse>> continuation);

    Object addFavoriteDestination(AddDestinationRequest request, Continuation<? super ResultAPI<AddDestinationResponse>> continuation);

    Object addHistoryDestination(AddDestinationRequest request, Continuation<? super ResultAPI<AddDestinationResponse>> continuation);

    /**
     * Favourite and history removals take only a destination id and share one response type.
     */
    Object removeFavoriteDestination(String destinationId, Continuation<? super ResultAPI<RemoveDestinationItemResponse>> continuation);

    Object removeHistoryDestination(String destinationId, Continuation<? super ResultAPI<RemoveDestinationItemResponse>> continuation);

    /**
     * Both destination lists use the same GetVehicleLocationResponse type, so the response type
     * alone does not tell favourites from history.
     */
    Object getFavoriteDestination(Continuation<? super ResultAPI<GetVehicleLocationResponse>> continuation);

    Object getHistoryDestination(Continuation<? super ResultAPI<GetVehicleLocationResponse>> continuation);

    /**
     * Uses the same request and response types as getWaypoints in SearchDestinationRepository.
     */
    Object getRouteDetails(GetWaypointDetailRequest request, Continuation<? super ResultAPI<GetWaypointDetailResponse>> continuation);

}
