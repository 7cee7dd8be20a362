/*
 * Declares the remote dealer lookups and the favorite-dealer update, each a suspending call that
 * takes a token and reports through ResultAPI.
 */
package com.altadex.mymitsubishiconnect.sections.service.dealer_fx.data;

import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.model.FavoriteDealersModel;

import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.data.model.DealershipsResponse;
import com.altadex.mymitsubishiconnect.tools.ResultAPI;
import kotlin.coroutines.Continuation;
import org.jetbrains.annotations.NotNull;

public interface DealersDataSource {

    /**
     * The radius is an int around the given coordinates; this contract does not fix its unit.
     */
    Object getNearbyDealers(String token, double latitude, double longitude, int radius, Continuation<? super @NotNull ResultAPI<DealershipsResponse>> continuation);

    /**
     * Text search also takes coordinates and a country string alongside the query.
     */
    Object searchDealers(String token, String query, double latitude, double longitude, String country, Continuation<? super @NotNull ResultAPI<DealershipsResponse>> continuation);

    /**
     * Takes the domain FavoriteDealersModel but yields the service-library FavoriteDealersModel of
     * the same simple name, hence the fully qualified result type.
     */
    Object updateFavoriteDealer(String token, String customerId, FavoriteDealersModel favoriteDealersModel, String path, Continuation<? super @NotNull ResultAPI<com.valrira.atsp.service.model.services.dealerfx.FavoriteDealersModel>> continuation);
}
