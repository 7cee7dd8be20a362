package com.altadex.mymitsubishiconnect.sections.service.dealer_fx.data.repository.appointment

import com.altadex.mymitsubishiconnect.extras.mapper.Mapper
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.data.DealerServicesDataSource
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.data.model.DealerServiceResponse
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.model.DealerServiceModel
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.model.params.ServiceParams
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.repository.RepairServicesRepository
import com.altadex.mymitsubishiconnect.tools.ResultAPI

/**
 * The dealer's repair services, offered as the customer's concerns.
 */
class RepairSrevicesRepositoryImpl(
    private val remoteDataSource: DealerServicesDataSource,
    private val mapper: Mapper<DealerServiceResponse, DealerServiceModel>
) : RepairServicesRepository {

    override suspend fun getRepairServices(params: ServiceParams): ResultAPI<List<DealerServiceModel>> =
        when (val response = remoteDataSource.getDealerServices(
            params.token, params.dealerId, params.vin, DealerServiceType.REPAIRS.code, params.odometer
        )) {
            is ResultAPI.OnSuccess -> ResultAPI.OnSuccess(mapper.mapCollection(response.data.services))
            is ResultAPI.OnError -> response
        }
}
