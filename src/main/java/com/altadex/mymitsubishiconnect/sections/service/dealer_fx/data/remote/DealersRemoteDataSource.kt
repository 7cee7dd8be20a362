package com.altadex.mymitsubishiconnect.sections.service.dealer_fx.data.remote

import com.altadex.mymitsubishiconnect.sections.service.data.remote.base.APIServiceNetwork
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.data.DealersDataSource
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.data.mapper.FavoriteDealerModelToRemote
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.data.model.DealershipsResponse
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.model.FavoriteDealersModel
import com.altadex.mymitsubishiconnect.tools.ResultAPI
import com.valrira.comms.protocol.http.HttpCall

/**
 * Dealers near a place, the customer's favourite dealers, and changes to the favourites.
 */
class DealersRemoteDataSource(private val executor: APIServiceNetwork) : DealersDataSource {

    override suspend fun getNearbyDealers(
        token: String, latitude: Double, longitude: Double, radius: Int
    ): ResultAPI<DealershipsResponse> = executor.executeService(
        DealerServiceCall(
            "GetDealers", HttpCall.Method.Get, token,
            mapOf("lat" to latitude, "lon" to longitude, "radius" to radius)
        ),
        DealershipsResponse::class.java
    )

    override suspend fun searchDealers(
        token: String, vin: String, latitude: Double, longitude: Double, customerId: String
    ): ResultAPI<DealershipsResponse> = executor.executeService(
        DealerServiceCall(
            "GetFavoriteDealers", HttpCall.Method.Get, token,
            mapOf("vin" to vin, "customerId" to customerId, "lat" to latitude, "lon" to longitude)
        ),
        DealershipsResponse::class.java
    )

    override suspend fun updateFavoriteDealer(
        token: String, vin: String, favorites: FavoriteDealersModel, customerId: String
    ): ResultAPI<com.valrira.atsp.service.model.services.dealerfx.FavoriteDealersModel> =
        executor.executeService(
            DealerServiceCall(
                "UpdateFavoriteDealers", HttpCall.Method.Put, token,
                mapOf("vin" to vin, "customerId" to customerId),
                FavoriteDealerModelToRemote().toRemote(favorites)
            ),
            com.valrira.atsp.service.model.services.dealerfx.FavoriteDealersModel::class.java
        )
}
