package com.altadex.mymitsubishiconnect.sections.service.dealer_fx.data;

import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.model.FavoriteDealersModel;

import async.Continuation;

public interface FavoriteDealersDataSource {

    /**
     * Takes no token or customer id, unlike updateFavoriteDealer in DealersDataSource.
     */
    Object getFavoriteDealers(Continuation continuation);

    Object saveFavoriteDealer(FavoriteDealersModel favoriteDealersModel, Continuation continuation);
}
