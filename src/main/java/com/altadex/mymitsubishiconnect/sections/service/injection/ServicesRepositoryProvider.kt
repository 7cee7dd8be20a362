/*
 * Assembles the service and vehicle repositories from local and remote data sources, mappers, the
 * vehicle parameters provider and the language component. The remote sources come from
 * RemoteDataSourceProvider and so share its single network executor, while the local source comes
 * from LocalDataSourceProvider.instance. Each create call returns a new repository with fresh
 * mapper objects.
 */
package com.altadex.mymitsubishiconnect.sections.service.injection

import com.altadex.mymitsubishiconnect.language.LanguageComponent
import com.altadex.mymitsubishiconnect.language.injection.LanguageComponentProvider
import com.altadex.mymitsubishiconnect.sections.service.data.ServicesDataSource
import com.altadex.mymitsubishiconnect.sections.service.data.service.ServiceRepositoryImpl
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.data.mapper.RecordToServiceMapper
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.data.mapper.SubscriptionsMapper
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.data.mapper.VehicleStateMapper
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.data.repository.vehicle.VehicleRepositoryImpl
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.parameter.ParametersProvider
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.repository.ServiceRepository
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.repository.VehicleRepository
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.injection.ServiceSharedPreferenceInstance

class ServicesRepositoryProvider {

    /**
     * Created lazily per provider instance, so it is a separate object from the one inside
     * RemoteDataSourceProvider, and both repositories made by the same provider receive this same
     * one.
     */
    private val parametersProvider: ParametersProvider by lazy {
        VehicleParametersProvider().createParametersProvider()
    }

    private val languageComponent: LanguageComponent by lazy {
        LanguageComponentProvider.getComponent()
    }

    /**
     * Records are converted by RecordToServiceMapper and subscriptions by SubscriptionsMapper; the
     * language component is fetched once per provider.
     */
    fun createServiceRepository(): ServiceRepository {
        val localDataSource: ServicesDataSource = LocalDataSourceProvider.instance.createDataSource()
        val remoteDataSource = RemoteDataSourceProvider.createServicesDataSource()
        return ServiceRepositoryImpl(
                remoteDataSource = remoteDataSource,
                localDataSource = localDataSource,
                parameters = this.parametersProvider,
                packagesTransform = RecordToServiceMapper(),
                subscriptionsTransform = SubscriptionsMapper(),
                languageComponent = this.languageComponent
        )
    }

    /**
     * The repository is given both the remote vehicle-state source and the service
     * shared-preference helper.
     */
    fun createVehicleRepository(): VehicleRepository {
        return VehicleRepositoryImpl(
                RemoteDataSourceProvider.createVehicleStateDataSource(),
                ServiceSharedPreferenceInstance.getPreferenceHelper(),
                this.parametersProvider,
                VehicleStateMapper()
        )
    }
}
