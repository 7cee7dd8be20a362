package com.altadex.mymitsubishiconnect.sections.service.dealer_fx.presentation.presenter.provider

import com.altadex.mymitsubishiconnect.extras.CoroutineFactory
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.parameter.ParametersProvider
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.injection.ServiceSharedPreferenceInstance
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.injection.UseCaseProvider
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.presentation.presenter.DealerServicesContract
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.presentation.presenter.DealerServicesPresenter
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.presentation.presenter.mapper.AppointmentModelToAppointmentViewModelMapper
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.presentation.presenter.mapper.ServiceModelToServiceViewModelMapper
import com.altadex.mymitsubishiconnect.sections.service.injection.VehicleParametersProvider
import com.altadex.mymitsubishiconnect.sections.service.presentation.mapper.DealerMapper
import com.altadex.mymitsubishiconnect.sections.service.presentation.mapper.DealerModelToDealerViewModelMapper
import com.altadex.mymitsubishiconnect.sections.service.presentation.mapper.GeolocationMapper
import com.altadex.mymitsubishiconnect.sections.service.presentation.parameter.LocaleUnitConverter
import com.altadex.mymitsubishiconnect.sections.service.presentation.parameter.VehicleLocationProvider

/**
 * The provider for Dealer Services Presenter.
 * @property useCaseProvider Service dealer use case provider.
 * @property parameters Parameters for the app.
 */
class DealerServicesProvider {

    /**
     * Cached after first use; all three use cases for a presenter come from this one
     * UseCaseProvider.
     */
    private val useCaseProvider: UseCaseProvider by lazy(DealerServicesUseCaseProviderFactory)
    private val parameters: ParametersProvider by lazy(DealerServicesParametersFactory)
    /**
     * One mapper instance is shared by the appointment mapper, the dealer mapper and every
     * presenter this provider creates, so all of them format geolocation with the same
     * LocaleUnitConverter.
     */
    private val geolocationMapper: GeolocationMapper by lazy {
        // Touching this forces parameters to be created, so the converter and the presenter's
        // parameters argument hold the same instance.
        GeolocationMapper(LocaleUnitConverter(parameters))
    }

    /**
     * Creates an implementation of [DealerServicesContract.Presenter].
     * @param view View to be used.
     * @return New DealerServices presenter instance.
     */
    fun createPresenter(view: DealerServicesContract.View): DealerServicesContract.Presenter = DealerServicesPresenter(
        view = view,
        // Create the remove favorite dealer use case
        removeFavoriteDealerUseCase = useCaseProvider.createRemoveFavoriteDealerUseCase(),
        // Create the get favorite dealers use case
        getFavoriteDealersUseCase = useCaseProvider.createGetFavoriteDealersUseCase(),
        // Create the get upcoming appointments use case
        getUpcomingAppointmentsUseCase = useCaseProvider.createGetUpcomingAppointmentsUseCase(),
        // Create the mapper from appointment models to appointment view models
        appointmentMapper = AppointmentModelToAppointmentViewModelMapper(ServiceModelToServiceViewModelMapper(), DealerModelToDealerViewModelMapper(geolocationMapper)),
        dealersMapper = DealerMapper(geolocationMapper),
        parametersProvider = parameters,
        parameters = VehicleLocationProvider(ServiceSharedPreferenceInstance.getPreferenceHelper()),
        coroutineScope = CoroutineFactory.createScope()
    )
}

/**
 * Called once per provider by the lazy delegate; a new DealerServicesProvider builds a new
 * parameters provider.
 */
private val DealerServicesParametersFactory = {
    // Create the parameters provider
    VehicleParametersProvider().createParametersProvider()
}

/**
 * Each provider instance gets its own UseCaseProvider; nothing here is shared across providers.
 */
private val DealerServicesUseCaseProviderFactory = {
    // Create the use case provider
    UseCaseProvider()
}
