/*
 * Supplies a SearchDestinationRepository backed by SearchDestinationImpl, whose remote data source
 * comes from a VehicleFinderDataSourceProvider created once, on the first request for the
 * repository.
 */
package com.altadex.mymitsubishiconnect.ev.injection

import com.altadex.mymitsubishiconnect.sections.vehiclefinder.search.presenter.SearchDestinationImpl
import com.altadex.mymitsubishiconnect.sections.vehiclefinder.search.presenter.SearchDestinationRemoteDataSource
import com.altadex.mymitsubishiconnect.sections.vehiclefinder.search.presenter.SearchDestinationRepository

class SearchDestinationRepositoryProvider {

    @PublishedApi
    internal val dataSourceProvider: VehicleFinderDataSourceProvider by lazy {
        VehicleFinderDataSourceProvider()
    }

    internal inline fun <reified T : Any> provide(): T {
        // Each call builds a new SearchDestinationImpl; any other requested type throws
        // ClassNotFoundException before the data-source provider is touched.
        val result = when (T::class) {
            SearchDestinationRepository::class ->   SearchDestinationImpl(dataSourceProvider.provide<SearchDestinationRemoteDataSource>())
            else -> throw ClassNotFoundException("No class supported for this provider")
        }
        return result as T
    }
}
