/*
 * Domain contract for the favorite-dealer set. Add and remove each take a FavoriteDealersModel and
 * return one, and getFavoriteDealers reads the stored set. fetchFavoriteDealers turns search
 * parameters into a DealerModel list. All four are suspending calls that report through ResultAPI.
 */
package com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.repository;

import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.model.FavoriteDealersModel;
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.model.params.GetDealersParams;

import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.model.DealerModel;
import com.altadex.mymitsubishiconnect.tools.ResultAPI;
import java.util.List;
import kotlin.coroutines.Continuation;
import org.jetbrains.annotations.NotNull;

public interface FavoriteDealerRepository {

    Object addFavoriteDealer(FavoriteDealersModel favoriteDealersModel, Continuation<? super @NotNull ResultAPI<FavoriteDealersModel>> continuation);

    /**
     * Unlike getFavoriteDealers, this returns full dealer models rather than the favorites model.
     */
    Object fetchFavoriteDealers(GetDealersParams getDealersParams, Continuation<? super @NotNull ResultAPI<List<DealerModel>>> continuation);

    Object getFavoriteDealers(Continuation<? super @NotNull ResultAPI<FavoriteDealersModel>> continuation);

    Object removeFavoriteDealer(FavoriteDealersModel favoriteDealersModel, Continuation<? super @NotNull ResultAPI<FavoriteDealersModel>> continuation);
}
