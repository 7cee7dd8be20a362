/*
 * Removes favorites through the favorite-dealer repository and returns its result. When no model
 * is supplied, it returns a NullParamsException error instead.
 */
package com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.usecase.dealer

import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.exception.NullParamsException
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.model.FavoriteDealersModel
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.repository.FavoriteDealerRepository
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.usecase.base.UseCase
import com.altadex.mymitsubishiconnect.tools.ResultAPI

class RemoveFavoriteDealerUseCase(
        private val  dealerRepository:  FavoriteDealerRepository
) : UseCase<FavoriteDealersModel,ResultAPI<FavoriteDealersModel>>(){

    override suspend fun execute(params: FavoriteDealersModel?): ResultAPI<FavoriteDealersModel> {
        // Unlike adding, removal applies no three-dealer limit, so any non-null model goes
        // straight to the repository.
        return  if(params != null){
            dealerRepository.removeFavoriteDealer(params)
        }
        else{
            ResultAPI.OnError(NullParamsException())
        }
    }
}
