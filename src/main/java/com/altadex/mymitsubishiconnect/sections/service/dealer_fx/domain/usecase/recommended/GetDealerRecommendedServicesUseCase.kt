/*
 * Loads dealer-recommended services for the given service parameters from
 * RecommendedServicesRepository, and returns an error result when the parameters are null.
 */
package com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.usecase.recommended

import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.model.DealerServiceModel
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.model.params.ServiceParams
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.repository.RecommendedServicesRepository
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.usecase.base.UseCase
import com.altadex.mymitsubishiconnect.tools.ResultAPI

class GetDealerRecommendedServicesUseCase(
        private val repository: RecommendedServicesRepository
): UseCase<ServiceParams,ResultAPI<List<DealerServiceModel>>>() {

    override suspend fun execute(params: ServiceParams?): ResultAPI<List<DealerServiceModel>> {
       return if(params != null){
            repository.getRecommendedServices(params)
        }else{
            // The dealer use cases use NullParamsException, but this one builds a
            // NullPointerException with its own message. The exception is returned inside OnError,
            // not thrown.
            ResultAPI.OnError(NullPointerException("Params must not be null"))
        }
    }
}
