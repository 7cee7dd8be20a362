package com.altadex.mymitsubishiconnect.sections.service.dealer_fx.data.repository.appointment

import com.altadex.mymitsubishiconnect.extras.mapper.Mapper
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.data.DealerServicesDataSource
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.data.FactoryServicesDataSource
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.data.model.DealerServiceResponse
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.data.model.IntervalResponse
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.model.DealerServiceIntervalModel
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.model.DealerServiceModel
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.model.params.ServiceParams
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.repository.FactoryServicesRepository
import com.altadex.mymitsubishiconnect.tools.ResultAPI

/**
 * The factory service intervals at the vehicle's odometer, and the dealer's factory recommended
 * services at one interval.
 */
class FactoryServicesRepositoryImpl(
    private val factoryServicesDataSource: FactoryServicesDataSource,
    private val dealerServicesDataSource: DealerServicesDataSource,
    private val intervalMapper: Mapper<IntervalResponse, DealerServiceIntervalModel>,
    private val serviceMapper: Mapper<DealerServiceResponse, DealerServiceModel>
) : FactoryServicesRepository {

    override suspend fun getFactoryServices(params: ServiceParams): ResultAPI<List<DealerServiceIntervalModel>> =
        when (val response = factoryServicesDataSource.getFactoryServices(params.token, params.vin, params.odometer)) {
            is ResultAPI.OnSuccess -> ResultAPI.OnSuccess(intervalMapper.mapCollection(response.data.serviceIntervals))
            is ResultAPI.OnError -> response
        }

    override suspend fun getFactoryServiceDetails(params: ServiceParams): ResultAPI<List<DealerServiceModel>> =
        when (val response = dealerServicesDataSource.getDealerServices(
            params.token, params.dealerId, params.vin, DealerServiceType.FACTORY.code, params.odometer
        )) {
            is ResultAPI.OnSuccess -> ResultAPI.OnSuccess(serviceMapper.mapCollection(response.data.services))
            is ResultAPI.OnError -> response
        }
}
