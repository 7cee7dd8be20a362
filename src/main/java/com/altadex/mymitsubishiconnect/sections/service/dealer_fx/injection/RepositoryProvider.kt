/*
 * Assembles the dealer service repositories, each from a remote data source and the mappers that
 * turn responses into models. Every getter makes a new repository and a new
 * RemoteDataSourceProvider, so repositories never share a network executor. The lazily built
 * dealer mapper, service mapper and parameters provider are shared by all repositories made from
 * one instance of this class. Only the favorite dealer repository also uses a local data source.
 */
package com.altadex.mymitsubishiconnect.sections.service.dealer_fx.injection

import com.altadex.mymitsubishiconnect.language.LanguageComponent
import com.altadex.mymitsubishiconnect.language.injection.LanguageComponentProvider
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.data.mapper.AppointmentResponseToDealerAppointmentModel
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.data.mapper.DealerResponseToDealerModelMapper
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.data.mapper.IntervalResponseToIntervalModelMapper
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.data.mapper.ServiceResponseToServiceModelMapper
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.data.mapper.TimeslotsResponseToTimeslotsModelMapper
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.data.repository.appointment.AppointmentRepositoryImpl
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.data.repository.appointment.FactoryServicesRepositoryImpl
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.data.repository.appointment.RecommendedServicesRepositoryImpl
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.data.repository.appointment.RepairSrevicesRepositoryImpl
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.data.repository.appointment.TimeslotsRepositoryImpl
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.data.repository.dealer.DealersRepositoryImpl
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.data.repository.dealer.FavoriteDealerRepositoryImpl
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.data.repository.user.UserRepositoryImpl
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.parameter.ParametersProvider
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.repository.AppointmentRepository
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.repository.DealersRepository
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.repository.FactoryServicesRepository
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.repository.FavoriteDealerRepository
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.repository.RecommendedServicesRepository
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.repository.RepairServicesRepository
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.repository.TimeslotsRepository
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.repository.UserRepository
import com.altadex.mymitsubishiconnect.sections.service.injection.VehicleParametersProvider

/**
 * Provides all available repositories
 */
class RepositoryProvider {

    /**
     * Obtained by its own call to createParametersProvider, apart from the one inside each
     * RemoteDataSourceProvider, and passed only to the dealers and favorite dealer repositories.
     */
    private val parametersProvider: ParametersProvider by lazy {
        VehicleParametersProvider().createParametersProvider()
    }

    /**
     * One dealer mapper serves both getDealersRepository and getFavoriteDealerRepository, so the
     * two map dealer responses with the same object.
     */
    private val dealerMapper: DealerResponseToDealerModelMapper by lazy {
        DealerResponseToDealerModelMapper()
    }

    private val languageComponent:LanguageComponent by lazy { LanguageComponentProvider.getComponent() }

    /**
     * Shared by the repair, recommended and factory services repositories; the interval,
     * appointment and timeslot mappers are instead made anew on each call.
     */
    private val serviceMapper: ServiceResponseToServiceModelMapper by lazy {
        ServiceResponseToServiceModelMapper()
    }

    /**
     * Pairs the appointment remote source with a fresh appointment mapper; each call builds its
     * own data source provider and therefore its own executor.
     */
    fun getAppointmentRepository(): AppointmentRepository {
        return AppointmentRepositoryImpl(
            remoteDataSource = RemoteDataSourceProvider().getAppointmentDataSource(),
            mapper = AppointmentResponseToDealerAppointmentModel()
        )
    }

    /**
     * Repair and recommended services read from the same kind of dealer services source with the
     * same mapper and differ only in the repository class that wraps them.
     */
    fun getRepairServicesRepository(): RepairServicesRepository {
        return RepairSrevicesRepositoryImpl(
            remoteDataSource = RemoteDataSourceProvider().getDealerServicesDataSource(),
            mapper = serviceMapper
        )
    }

    fun getDealersRepository(): DealersRepository {
        return DealersRepositoryImpl(
            dataSource = RemoteDataSourceProvider().getDealersDataSource(),
            dealersTransform = dealerMapper,
            parametersProvider = parametersProvider
        )
    }

    /**
     * Uses two RemoteDataSourceProvider instances, one for factory services and one for dealer
     * services, so the repository holds two separate executors, and pairs a new interval mapper
     * with the shared service mapper.
     */
    fun getFactoryServicesRepository(): FactoryServicesRepository {
        return FactoryServicesRepositoryImpl(
            factoryServicesDataSource = RemoteDataSourceProvider().getFactoryServicesDataSource(),
            dealerServicesDataSource = RemoteDataSourceProvider().getDealerServicesDataSource(),
            intervalMapper = IntervalResponseToIntervalModelMapper(),
            serviceMapper = serviceMapper
        )
    }

    /**
     * Combines the local data source from LocalDataSourceProvider with a remote dealers source;
     * the first call to this or getDealersRepository triggers creation of parametersProvider.
     */
    fun getFavoriteDealerRepository(): FavoriteDealerRepository {
        return FavoriteDealerRepositoryImpl(
            favoriteLocalDataSource = LocalDataSourceProvider.instance.createLocalDataSource(),
            remoteDataSource = RemoteDataSourceProvider().getDealersDataSource(),
            dealersTransform = dealerMapper,
            parametersProvider = parametersProvider
        )
    }

    fun getRecommendedServicesRepository(): RecommendedServicesRepository {
        return RecommendedServicesRepositoryImpl(
            remoteDataSource = RemoteDataSourceProvider().getDealerServicesDataSource(),
            mapper = serviceMapper
        )
    }

    /**
     * A new timeslot mapper is made on each call and passed as serviceTransform.
     */
    fun getTimeslotsRepository(): TimeslotsRepository {
        return TimeslotsRepositoryImpl(
            remoteDataSource = RemoteDataSourceProvider().getTimeSlotsDataSource(),
           serviceTransform = TimeslotsResponseToTimeslotsModelMapper(),
        )
    }

    /**
     * Gets only the user remote source, with no mapper or parameters provider.
     */
    fun getUserRepository(): UserRepository {
        return UserRepositoryImpl(RemoteDataSourceProvider().getUserDataSource())
    }
}
