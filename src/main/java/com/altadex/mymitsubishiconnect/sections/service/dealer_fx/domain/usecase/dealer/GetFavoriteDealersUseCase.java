package com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.usecase.dealer;

import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.model.params.GetDealersParams;

import async.Continuation;

public interface GetFavoriteDealersUseCase {

    /**
     * This variant needs params, while loadFavoriteDealers takes none, so one cannot stand in for
     * the other.
     */
    Object getFavoriteDealersForUser(GetDealersParams getDealersParams, Continuation continuation);

    Object loadFavoriteDealers(Continuation continuation);
}
