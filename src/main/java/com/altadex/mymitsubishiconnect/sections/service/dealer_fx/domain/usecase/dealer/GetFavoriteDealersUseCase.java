/*
 * Use-case contract for favorite dealers, with two suspending calls that both report through
 * ResultAPI.
 */
package com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.usecase.dealer;

import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.model.params.GetDealersParams;

import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.model.DealerModel;
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.model.FavoriteDealersModel;
import com.altadex.mymitsubishiconnect.tools.ResultAPI;
import java.util.List;
import kotlin.coroutines.Continuation;
import org.jetbrains.annotations.NotNull;

public interface GetFavoriteDealersUseCase {

    /**
     * Takes search parameters and yields full DealerModel items for the user's favorites.
     */
    Object getFavoriteDealersForUser(GetDealersParams getDealersParams, Continuation<? super @NotNull ResultAPI<List<DealerModel>>> continuation);

    /**
     * Takes no arguments and yields the stored favorites as a FavoriteDealersModel, not dealer
     * details.
     */
    Object loadFavoriteDealers(Continuation<? super @NotNull ResultAPI<FavoriteDealersModel>> continuation);
}
