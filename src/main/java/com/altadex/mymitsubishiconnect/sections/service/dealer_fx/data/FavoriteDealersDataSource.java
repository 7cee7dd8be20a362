/*
 * Reads and saves the favorite-dealer set as a domain FavoriteDealersModel, with no token or
 * customer arguments.
 */
package com.altadex.mymitsubishiconnect.sections.service.dealer_fx.data;

import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.model.FavoriteDealersModel;

import com.altadex.mymitsubishiconnect.tools.ResultAPI;
import kotlin.coroutines.Continuation;
import org.jetbrains.annotations.NotNull;

public interface FavoriteDealersDataSource {

    Object getFavoriteDealers(Continuation<? super @NotNull ResultAPI<FavoriteDealersModel>> continuation);

    /**
     * The save call also yields the model as its result.
     */
    Object saveFavoriteDealer(FavoriteDealersModel favoriteDealersModel, Continuation<? super @NotNull ResultAPI<FavoriteDealersModel>> continuation);
}
