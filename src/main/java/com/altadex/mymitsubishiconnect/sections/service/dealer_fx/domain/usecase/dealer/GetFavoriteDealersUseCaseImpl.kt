/*
 * Implements GetFavoriteDealersUseCase by forwarding each call straight to the favorite-dealer
 * repository. One call fetches dealer models for the given parameters, and the other loads the
 * stored favorites model.
 */
package com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.usecase.dealer

import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.model.DealerModel
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.model.FavoriteDealersModel
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.model.params.GetDealersParams
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.repository.FavoriteDealerRepository
import com.altadex.mymitsubishiconnect.tools.ResultAPI

class GetFavoriteDealersUseCaseImpl(private val  repository : FavoriteDealerRepository)  : GetFavoriteDealersUseCase{

    /**
     * Unlike the other use cases here, this one passes null params through unchecked, so handling
     * of null is left to the repository.
     */
    override suspend  fun getFavoriteDealersForUser(params: GetDealersParams?): ResultAPI<List<DealerModel>> {
        return  repository.fetchFavoriteDealers(params)
    }


    override suspend  fun loadFavoriteDealers(): ResultAPI<FavoriteDealersModel> {
        return  repository.getFavoriteDealers()
    }


}
