/*
 * Loads DealerServiceModel items through the UseCase contract: execute checks for null params and
 * otherwise hands the whole ServiceParams to RepairServicesRepository.getRepairServices, returning
 * its ResultAPI unchanged.
 */
package com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.usecase.concerns

import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.model.DealerServiceModel
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.model.params.ServiceParams
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.repository.RepairServicesRepository
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.usecase.base.UseCase
import com.altadex.mymitsubishiconnect.tools.ResultAPI

class GetCustomerConcernsUseCase(repository: RepairServicesRepository) :
        UseCase<ServiceParams, ResultAPI<List<DealerServiceModel>>>() {

    private val repairServicesRepository: RepairServicesRepository = repository

    override suspend fun execute(params: ServiceParams?): ResultAPI<List<DealerServiceModel>> {
        return if (params == null) {
            // Null params become an OnError holding a NullPointerException that is created here
            // but never thrown, unlike the NullParamsException the upcoming-appointments use case
            // reports.
            ResultAPI.OnError(NullPointerException("Params must not be null"))
        } else {
            repairServicesRepository.getRepairServices(params)
        }
    }
}
