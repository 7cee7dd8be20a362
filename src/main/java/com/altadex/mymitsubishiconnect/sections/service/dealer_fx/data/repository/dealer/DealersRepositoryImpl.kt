/*
 * Looks up dealers near a vehicle's position. getDealers takes the session token from
 * ParametersProvider and the coordinates and search distance from the params, then calls the
 * dealers source. On success it maps the returned dealerships to DealerModel values, and it passes
 * errors through as they are.
 */
package com.altadex.mymitsubishiconnect.sections.service.dealer_fx.data.repository.dealer

import com.altadex.mymitsubishiconnect.extras.mapper.Mapper
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.data.DealersDataSource
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.data.model.DealerResponse
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.model.DealerModel
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.model.params.GetDealersParams
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.parameter.ParametersProvider
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.repository.DealersRepository
import com.altadex.mymitsubishiconnect.tools.ResultAPI

class DealersRepositoryImpl(
    private val dataSource: DealersDataSource,
    private val dealersTransform: Mapper<DealerResponse, DealerModel>,
    private val parametersProvider: ParametersProvider
) : DealersRepository {

    override suspend fun getDealers(params: GetDealersParams): ResultAPI<List<DealerModel>> {
        // The token is read from the provider on every call, so a changed token takes effect on
        // the next request without rebuilding this repository.
        val token = parametersProvider.token
        val latitude = params.vehicleLocationModel.latitude
        val longitude = params.vehicleLocationModel.longitude
        val distance = params.distance
        return when (val response =
            dataSource.getNearbyDealers(token, latitude, longitude, distance)) {
            is ResultAPI.OnSuccess -> ResultAPI.OnSuccess(dealersTransform.mapCollection(response.data.dealerships))
            is ResultAPI.OnError -> response
        }
    }
}
