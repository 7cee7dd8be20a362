/*
 * Builds the remote data sources of the dealer service screens, all over one network executor. The
 * executor is created lazily on the first data source request and combines the shared AtspService2
 * instance, a Gson mapper and the vehicle parameters provider. Every getter then returns a new
 * data source object wrapping that same executor, so one provider instance creates at most one
 * executor.
 */
package com.altadex.mymitsubishiconnect.sections.service.dealer_fx.injection

import com.valrira.atsp.service.AtspService2
import com.altadex.mymitsubishiconnect.sections.service.data.remote.base.APIServiceNetworkExecutor
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.data.DealerServicesDataSource
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.data.DealersDataSource
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.data.FactoryServicesDataSource
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.data.UserDataSource
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.data.remote.DealerServicesRemoteDataSource
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.data.remote.DealersRemoteDataSource
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.data.remote.FactoryServicesRemoteDataSource
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.data.remote.TimeSlotsRemoteDataSource
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.data.remote.TimeSlotsRemoteDataSourceImpl
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.data.remote.appointment.AppointmentRemoteDataSource
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.data.remote.user.UserRemoteDataSource
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.parameter.ParametersProvider
import com.altadex.mymitsubishiconnect.sections.service.injection.VehicleParametersProvider
import com.google.gson.Gson

/**
 * Provides a remote data sources implementations
 */
class RemoteDataSourceProvider {

    /**
     * Created on the first read of apiServiceNetworkExecutor, which is its only user in this
     * class.
     */
    private val parametersProvider: ParametersProvider by lazy {
        VehicleParametersProvider().createParametersProvider()
    }

    private val apiServiceNetworkExecutor: APIServiceNetworkExecutor by lazy {

        // The shared service must exist when the first data source is asked for; a null instance
        // makes !! throw NullPointerException, and no executor is built.
        val apiService = AtspService2.sharedInstance()!!
        val jsonMapper = Gson()
        // Reading the lazy property here forces its creation before the executor is built.
        val parametersProvider = this.parametersProvider
        APIServiceNetworkExecutor(apiService, jsonMapper,parametersProvider)
    }

    /**
     * Each getter returns a fresh data source on every call; only the executor behind it is
     * reused.
     */
    fun getAppointmentDataSource(): AppointmentRemoteDataSource =
        AppointmentRemoteDataSource(apiServiceNetworkExecutor)

    fun getDealersDataSource(): DealersDataSource =
        DealersRemoteDataSource(apiServiceNetworkExecutor)

    fun getDealerServicesDataSource(): DealerServicesDataSource =
        DealerServicesRemoteDataSource(apiServiceNetworkExecutor)

    fun getFactoryServicesDataSource(): FactoryServicesDataSource =
        FactoryServicesRemoteDataSource(apiServiceNetworkExecutor)

    fun getTimeSlotsDataSource(): TimeSlotsRemoteDataSource =
        TimeSlotsRemoteDataSourceImpl(apiServiceNetworkExecutor)

    fun getUserDataSource(): UserDataSource = UserRemoteDataSource(apiServiceNetworkExecutor)
}
