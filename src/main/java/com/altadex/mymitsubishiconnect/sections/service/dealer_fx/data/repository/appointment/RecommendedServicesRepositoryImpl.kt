package com.altadex.mymitsubishiconnect.sections.service.dealer_fx.data.repository.appointment

import com.altadex.mymitsubishiconnect.extras.mapper.Mapper
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.data.DealerServicesDataSource
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.data.model.DealerServiceResponse
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.model.DealerServiceModel
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.model.params.ServiceParams
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.repository.RecommendedServicesRepository
import com.altadex.mymitsubishiconnect.tools.ResultAPI

/**
 * The dealer's own recommended services for the vehicle.
 */
class RecommendedServicesRepositoryImpl(
    private val remoteDataSource: DealerServicesDataSource,
    private val mapper: Mapper<DealerServiceResponse, DealerServiceModel>
) : RecommendedServicesRepository {

    override suspend fun getRecommendedServices(params: ServiceParams): ResultAPI<List<DealerServiceModel>> =
        when (val response = remoteDataSource.getDealerServices(
            params.token, params.dealerId, params.vin, DealerServiceType.DEALER.code, params.odometer
        )) {
            is ResultAPI.OnSuccess -> ResultAPI.OnSuccess(mapper.mapCollection(response.data.services))
            is ResultAPI.OnError -> response
        }
}
