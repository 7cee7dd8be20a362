/*
 * Fetches the service list from ServiceRepository, the same repository used for subscriptions, and
 * takes no input through its Void parameter type.
 */
package com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.usecase.service

import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.repository.ServiceRepository
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.usecase.base.UseCase
import com.altadex.mymitsubishiconnect.sections.service.domain.model.services.ServiceModel
import com.altadex.mymitsubishiconnect.tools.ResultAPI

class ServiceListUseCase(
        private val serviceRepository: ServiceRepository
) : UseCase<Void,ResultAPI<List<ServiceModel>>>(){


        override  suspend fun execute(params: Void?) : ResultAPI<List<ServiceModel>> {
            // Whatever ResultAPI the repository returns, success or error, is passed back
            // unchanged, and the unused params value is never read.
            return  serviceRepository.fetchServiceList()
        }
}
