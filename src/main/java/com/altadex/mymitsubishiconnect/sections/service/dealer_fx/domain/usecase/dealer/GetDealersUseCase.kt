/*
 * Fetches the dealer list through the dealers repository for the given parameters, and guards
 * against null parameters by returning an error result instead of calling the repository.
 */
package com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.usecase.dealer

import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.exception.NullParamsException
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.model.DealerModel
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.model.params.GetDealersParams
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.repository.DealersRepository
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.usecase.base.UseCase
import com.altadex.mymitsubishiconnect.tools.ResultAPI

class GetDealersUseCase(
    private val repository: DealersRepository
) : UseCase<GetDealersParams, ResultAPI<List<DealerModel>>>() {

    override suspend  fun execute(params: GetDealersParams?): ResultAPI<List<DealerModel>> {
        return if(params != null){
           repository.getDealers(params)
        }
        else{
            // A null params value becomes an OnError value rather than a thrown exception, so
            // callers handle it through the same ResultAPI path as repository failures.
            ResultAPI.OnError(NullParamsException())
        }
    }
}
