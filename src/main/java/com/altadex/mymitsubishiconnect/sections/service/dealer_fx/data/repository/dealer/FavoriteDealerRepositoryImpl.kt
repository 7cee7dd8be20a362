/*
 * Keeps a vehicle's favorite dealers in step between the remote dealers service and a local store.
 * Fetching, adding and removing all go to the remote source with the token, VIN and customer id
 * read from ParametersProvider. On success, each writes what came back into the local source
 * before returning it. Reading favorites only touches the local source, so it sees whatever the
 * last successful remote call here saved. Errors from the remote side are returned unchanged and
 * leave the local store alone.
 */
package com.altadex.mymitsubishiconnect.sections.service.dealer_fx.data.repository.dealer

import com.altadex.mymitsubishiconnect.extras.mapper.Mapper
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.data.DealersDataSource
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.data.FavoriteDealersDataSource
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.data.mapper.FavoriteDealerModelToRemote
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.data.model.DealerResponse
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.model.DealerModel
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.model.FavoriteDealersModel
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.model.params.GetDealersParams
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.parameter.ParametersProvider
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.repository.FavoriteDealerRepository
import com.altadex.mymitsubishiconnect.tools.ResultAPI

class FavoriteDealerRepositoryImpl(
    private val favoriteLocalDataSource: FavoriteDealersDataSource,
    private val remoteDataSource: DealersDataSource,
    private val dealersTransform: Mapper<DealerResponse, DealerModel>,
    private val parametersProvider: ParametersProvider
) : FavoriteDealerRepository {

    override suspend fun fetchFavoriteDealers(params: GetDealersParams): ResultAPI<List<DealerModel>> {
        val token = parametersProvider.token
        val vin = parametersProvider.vin
        val latitude = params.vehicleLocationModel.latitude
        val longitude = params.vehicleLocationModel.longitude
        val customerId = parametersProvider.customerId
        return when (val response =
            remoteDataSource.searchDealers(token, vin, latitude, longitude, customerId)) {
            is ResultAPI.OnSuccess -> {
                // Every dealer returned by the search is flagged as a favorite, and the list is
                // also reduced to ids and codes for the local store. apply returns the same mapped
                // list, so the flags also show in the returned result.
                val dealerListResponse =
                    dealersTransform.mapCollection(response.data.dealerships).apply {
                        val ids = mutableListOf<String>()
                        val dealerCodes = mutableListOf<String>()
                        forEach { dealer ->
                            dealer.isFavorite = true
                            // A dealer is stored by id only when it has an id and no usable code;
                            // otherwise its code is used. For example, id "7" with code null goes
                            // to ids, while id "7" with code "AB" goes only to dealerCodes.
                            if (dealer.id != null && dealer.dealerCode.isNullOrEmpty()) {
                                ids.add(dealer.id)
                            } else {
                                dealer.dealerCode?.let { dealerCodes.add(it) }
                            }
                        }
                        val favorites = FavoriteDealersModel(
                            dealershipIds = ids,
                            dealershipCodes = dealerCodes
                        )
                        favoriteLocalDataSource.saveFavoriteDealer(favorites)
                    }

                ResultAPI.OnSuccess(dealerListResponse)
            }

            is ResultAPI.OnError -> response
        }
    }

    /**
     * Makes no network call and returns the locally saved favorites as the local source reports
     * them.
     */
    override suspend fun getFavoriteDealers(): ResultAPI<FavoriteDealersModel> =
        favoriteLocalDataSource.getFavoriteDealers()

    /**
     * The request is sent as it is. The server's answer, not the request, becomes the favorites
     * that are saved and returned.
     */
    override suspend fun addFavoriteDealer(request: FavoriteDealersModel): ResultAPI<FavoriteDealersModel> {
        val token = parametersProvider.token
        val vin = parametersProvider.vin
        val customerId = parametersProvider.customerId

        return when (val response =
            remoteDataSource.updateFavoriteDealer(token, vin, request, customerId)) {
            is ResultAPI.OnSuccess -> {
                val favoriteDealerData =
                    FavoriteDealerModelToRemote().toDomain(response.data)
                favoriteLocalDataSource.saveFavoriteDealer(favoriteDealerData)
                ResultAPI.OnSuccess(FavoriteDealerModelToRemote().toDomain(response.data))
            }

            is ResultAPI.OnError -> response
        }
    }

    /**
     * Follows the same steps and makes the same remote call as addFavoriteDealer, so whether a
     * dealer is dropped depends on the contents of request.
     */
    override suspend fun removeFavoriteDealer(request: FavoriteDealersModel): ResultAPI<FavoriteDealersModel> {
        val token = parametersProvider.token
        val vin = parametersProvider.vin
        val customerId = parametersProvider.customerId

        return when (val response =
            remoteDataSource.updateFavoriteDealer(token, vin, request, customerId)) {
            is ResultAPI.OnSuccess -> {
                val favoriteDealerData =
                    FavoriteDealerModelToRemote().toDomain(response.data)
                favoriteLocalDataSource.saveFavoriteDealer(favoriteDealerData)
                ResultAPI.OnSuccess(FavoriteDealerModelToRemote().toDomain(response.data))
            }

            is ResultAPI.OnError -> response
        }
    }
}
