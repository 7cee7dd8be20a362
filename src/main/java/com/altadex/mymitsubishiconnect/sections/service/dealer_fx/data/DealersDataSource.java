package com.altadex.mymitsubishiconnect.sections.service.dealer_fx.data;

import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.model.FavoriteDealersModel;

import async.Continuation;

public interface DealersDataSource {

    /**
     * Radius is an int with no unit declared, so callers and implementations must agree on one.
     */
    Object getNearbyDealers(String token, double latitude, double longitude, int radius, Continuation continuation);

    Object searchDealers(String token, String query, double latitude, double longitude, String country, Continuation continuation);

    /**
     * The request path comes from the caller rather than being fixed in this interface.
     */
    Object updateFavoriteDealer(String token, String customerId, FavoriteDealersModel favoriteDealersModel, String path, Continuation continuation);
}
