package com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.repository;

import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.model.FavoriteDealersModel;
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.model.params.GetDealersParams;

import async.Continuation;

public interface FavoriteDealerRepository {

    Object addFavoriteDealer(FavoriteDealersModel favoriteDealersModel, Continuation continuation);

    /**
     * fetch needs params but get takes none; they are separate entry points and are not
     * interchangeable.
     */
    Object fetchFavoriteDealers(GetDealersParams getDealersParams, Continuation continuation);

    Object getFavoriteDealers(Continuation continuation);

    /**
     * Takes the whole model, as add does.
     */
    Object removeFavoriteDealer(FavoriteDealersModel favoriteDealersModel, Continuation continuation);
}
