/*
 * Wraps the factory service details from FactoryServicesRepository as a suspend call, with no base
 * UseCase class and no validation of its own.
 */
package com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.usecase.factory

import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.model.DealerServiceModel
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.model.params.ServiceParams
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.repository.FactoryServicesRepository
import com.altadex.mymitsubishiconnect.tools.ResultAPI

class GetFactoryServicesUseCase(
        private val factoryServicesRepository: FactoryServicesRepository
) {
    suspend fun getFactoryServices(parameter: ServiceParams?) : ResultAPI<List<DealerServiceModel>> {
       // This calls getFactoryServiceDetails, while GetOdometerIntervalsUseCase calls
       // getFactoryServices on the same repository. Nullable parameters are passed through as they
       // are.
       return  factoryServicesRepository.getFactoryServiceDetails(parameter)
    }
}
