/*
 * Builds the dealer service use cases, and each create method wires one new use case to the
 * repository it needs. Most repositories come from a new RepositoryProvider or
 * ServicesRepositoryProvider on each call. The repair and recommended services repositories
 * instead go through lazy holders, so one provider instance fetches each at most once and then
 * reuses it. The methods can be called in any order, because the cached repositories are built on
 * first use.
 */
package com.altadex.mymitsubishiconnect.sections.service.dealer_fx.injection

import android.content.res.Resources

import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.usecase.appointment.CancelAppointmentUseCase
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.usecase.appointment.CreateAppointmentUseCase
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.usecase.appointment.GetUpcomingAppointmentsUseCase
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.usecase.concerns.GetCustomerConcernsUseCase
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.usecase.dealer.AddFavoriteDealerUseCase
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.usecase.dealer.GetDealersUseCase
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.usecase.dealer.GetFavoriteDealersUseCase
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.usecase.dealer.GetFavoriteDealersUseCaseImpl
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.usecase.dealer.RemoveFavoriteDealerUseCase
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.usecase.factory.GetFactoryServicesUseCase
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.usecase.factory.GetOdometerIntervalsUseCase
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.usecase.recommended.GetDealerRecommendedServicesUseCase
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.usecase.service.GetSubscriptionsUseCase
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.usecase.service.ServiceListUseCase
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.usecase.timeslots.GetTimeslotsUseCase
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.usecase.user.CreateConsumerUseCase
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.usecase.vehicle.GetVehicleStateUseCase
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.presentation.resources.FavoriteDealersAndroidResources
import com.altadex.mymitsubishiconnect.sections.service.injection.ServicesRepositoryProvider

/**
 * Creates use case instances.
 */
class UseCaseProvider {

    /**
     * This reads the lazy below it, and declaring the function first works because it only runs
     * after the constructor has set up the property.
     */
    private fun getRepairServicesRepository() = repairServicesLazy.value
    /**
     * The default lazy is synchronized, so concurrent first calls still run RepairServicesFactory
     * only once for this instance.
     */
    private val repairServicesLazy = lazy(RepairServicesFactory)

    private fun getRecommendedServicesRepository() = recommendedServicesLazy.value
    /**
     * Cached like the repair holder and shared by every recommended services use case this
     * provider makes.
     */
    private val recommendedServicesLazy = lazy(RecommendedServicesFactory)

    /**
     * Wraps the caller's Resources in FavoriteDealersAndroidResources and passes them with the
     * favorite dealer repository, which the get and remove use cases also use.
     */
    fun createAddFavoriteDealerUseCase(resources: Resources): AddFavoriteDealerUseCase =
        AddFavoriteDealerUseCase(
            RepositoryProvider().getFavoriteDealerRepository(),
            FavoriteDealersAndroidResources(resources)
        )

    /**
     * The cancel, create and upcoming appointment use cases all take the appointment repository,
     * each from its own RepositoryProvider.
     */
    fun createCancelAppointmentUseCase(): CancelAppointmentUseCase =
        CancelAppointmentUseCase(RepositoryProvider().getAppointmentRepository())

    fun createCreateAppointmentUseCase(): CreateAppointmentUseCase =
        CreateAppointmentUseCase(RepositoryProvider().getAppointmentRepository())

    fun createCreateConsumerUseCase(): CreateConsumerUseCase =
        CreateConsumerUseCase(RepositoryProvider().getUserRepository())

    fun createGetFactoryServicesUseCase(): GetFactoryServicesUseCase =
        GetFactoryServicesUseCase(RepositoryProvider().getFactoryServicesRepository())

    /**
     * Unlike most create methods, this one reuses the lazily cached repair repository, so repeated
     * calls share a single repository.
     */
    fun createGetCustomerConcernsUseCase(): GetCustomerConcernsUseCase =
        GetCustomerConcernsUseCase(getRepairServicesRepository())

    /**
     * Shares the cached recommended services repository across calls on the same provider.
     */
    fun createGetDealerRecommendedServicesUseCase(): GetDealerRecommendedServicesUseCase =
        GetDealerRecommendedServicesUseCase(getRecommendedServicesRepository())

    /**
     * No return type is declared, so it is inferred as GetDealersUseCase.
     */
    fun createGetDealersUseCase() =
        GetDealersUseCase(RepositoryProvider().getDealersRepository())

    /**
     * The return type is declared as the interface, so callers see only GetFavoriteDealersUseCase
     * while GetFavoriteDealersUseCaseImpl is built here.
     */
    fun createGetFavoriteDealersUseCase(): GetFavoriteDealersUseCase =
        GetFavoriteDealersUseCaseImpl(RepositoryProvider().getFavoriteDealerRepository())

    fun createGetOdometerIntervalsUseCase(): GetOdometerIntervalsUseCase =
        GetOdometerIntervalsUseCase(RepositoryProvider().getFactoryServicesRepository())

    fun createGetTimeslotsUseCase(): GetTimeslotsUseCase =
        GetTimeslotsUseCase(RepositoryProvider().getTimeslotsRepository())

    fun createRemoveFavoriteDealerUseCase(): RemoveFavoriteDealerUseCase =
        RemoveFavoriteDealerUseCase(RepositoryProvider().getFavoriteDealerRepository())

    /**
     * Draws on ServicesRepositoryProvider from the wider service injection package, as the
     * subscriptions and vehicle state methods also do.
     */
    fun createServiceListUseCase(): ServiceListUseCase =
        ServiceListUseCase(ServicesRepositoryProvider().createServiceRepository())

    fun createGetSubscriptionsUseCase(): GetSubscriptionsUseCase =
        GetSubscriptionsUseCase(ServicesRepositoryProvider().createServiceRepository())

    fun createGetUpcomingAppointmentsUseCase(): GetUpcomingAppointmentsUseCase =
        GetUpcomingAppointmentsUseCase(RepositoryProvider().getAppointmentRepository())

    fun createGetVehicleStateUseCase(): GetVehicleStateUseCase =
        GetVehicleStateUseCase(ServicesRepositoryProvider().createVehicleRepository())
}
