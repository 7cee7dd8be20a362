/*
 * Supplies remote data sources for the vehicle finder, all sharing one lazily built
 * NetworkApiExecutor that combines the shared AtspService2 instance, a Gson parser and the
 * selected vehicle's parameters.
 */
package com.altadex.mymitsubishiconnect.ev.injection

import com.valrira.atsp.service.AtspService2
import com.altadex.mymitsubishiconnect.ev.data.io.NetworkApiExecutor
import com.altadex.mymitsubishiconnect.ev.parameter.EvVehicleParametersProvider
import com.altadex.mymitsubishiconnect.sections.vehiclefinder.search.presenter.SearchDestinationRemoteDataSource
import com.google.gson.Gson

class VehicleFinderDataSourceProvider {

    private val vehicleParametersProvider by lazy {
        EvVehicleParametersProvider().provideVehicleParameters()
    }

    /**
     * Built on first use; the !! throws a NullPointerException if AtspService2.sharedInstance()
     * returns null at that moment.
     */
    val networkExecutor by lazy {
        NetworkApiExecutor(
            AtspService2.sharedInstance()!!,
            Gson(),
            vehicleParametersProvider
        )
    }

    inline fun <reified T> provide(): T {
        val clazz = T::class
        return when (clazz) {
            SearchDestinationRemoteDataSource::class -> SearchDestinationRemoteDataSource(networkExecutor)
            else -> throw ClassNotFoundException()
        } as T
    }
}
