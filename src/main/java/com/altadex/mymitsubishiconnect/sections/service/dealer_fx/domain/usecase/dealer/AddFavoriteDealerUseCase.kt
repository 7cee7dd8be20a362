/*
 * Checks a favorite-dealers model before handing it to the favorite-dealer repository. A null
 * model returns a NullParamsException error. A model whose ids and codes together number more than
 * three returns an error whose message comes from the resources. Only a model that passes both
 * checks reaches the repository, and its result is returned unchanged.
 */
package com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.usecase.dealer

import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.exception.NullParamsException
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.model.FavoriteDealersModel
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.repository.FavoriteDealerRepository
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.resource.FavoriteDealersResources
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.usecase.base.UseCase
import com.altadex.mymitsubishiconnect.tools.ResultAPI

class AddFavoriteDealerUseCase(
        private val  repository: FavoriteDealerRepository,
        private val  resources: FavoriteDealersResources
) : UseCase<FavoriteDealersModel,ResultAPI<FavoriteDealersModel>>(){

    override suspend fun execute(params: FavoriteDealersModel?): ResultAPI<FavoriteDealersModel> {

        return  if(params != null){
            when {
                // At most three favorite dealers (ids and codes together) are allowed
                (params.dealershipIds.size +params.dealershipCodes.size > 3) -> {
                    // This returns without calling the repository. For example, 2 ids plus 2 codes
                    // gives 4, which exceeds 3 and fails, while 1 id plus 2 codes gives 3 and
                    // passes. The two sizes are summed as the collections report them.
                    ResultAPI.OnError(Exception(resources.getFavoriteDealersPath()))
                }
                else -> {
                    repository.addFavoriteDealer(params)
                }
            }
        }else{
            ResultAPI.OnError(NullParamsException())
        }
    }
}
