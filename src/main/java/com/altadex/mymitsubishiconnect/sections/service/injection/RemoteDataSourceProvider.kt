/*
 * Builds the remote data sources for the service section, all backed by one network executor that
 * wraps the shared AtspService2 instance, a Gson parser and the vehicle parameters provider.
 */
package com.altadex.mymitsubishiconnect.sections.service.injection

import com.valrira.atsp.service.AtspService2
import com.altadex.mymitsubishiconnect.sections.service.data.ServicesDataSource
import com.altadex.mymitsubishiconnect.sections.service.data.remote.ServicesRemoteDataSource
import com.altadex.mymitsubishiconnect.sections.service.data.remote.base.APIServiceNetworkExecutor
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.data.VehicleStateDataSource
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.data.remote.odometer.VehicleStateRemoteDataSource
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.parameter.ParametersProvider
import com.google.gson.Gson

object RemoteDataSourceProvider {

    private val parametersProvider: ParametersProvider by lazy {
        VehicleParametersProvider().createParametersProvider()
    }

    /**
     * Created on first use and then shared by every data source this object returns; the !! throws
     * if AtspService2 has no shared instance at that moment.
     */
    private val networkExecutor: APIServiceNetworkExecutor by lazy {
        APIServiceNetworkExecutor(
                AtspService2.sharedInstance()!!,
                Gson(),
                parametersProvider
        )
    }

    /**
     * Each call creates a new data source, but the executor underneath is the same one.
     */
    fun createServicesDataSource(): ServicesDataSource {
        return ServicesRemoteDataSource(networkExecutor)
    }

    fun createVehicleStateDataSource(): VehicleStateDataSource {
        return VehicleStateRemoteDataSource(networkExecutor)
    }
}
