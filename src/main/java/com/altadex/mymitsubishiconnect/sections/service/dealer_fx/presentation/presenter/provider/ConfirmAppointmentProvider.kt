package com.altadex.mymitsubishiconnect.sections.service.dealer_fx.presentation.presenter.provider

import com.altadex.mymitsubishiconnect.extras.CoroutineFactory
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.mapper.AppointmentMapper
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.parameter.ParametersProvider
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.injection.UseCaseProvider
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.presentation.presenter.ConfirmAppointmentContract
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.presentation.presenter.ConfirmAppointmentPresenter
import com.altadex.mymitsubishiconnect.sections.service.injection.VehicleParametersProvider
import com.altadex.mymitsubishiconnect.sections.service.presentation.mapper.DealerModelToDealerViewModelMapper
import com.altadex.mymitsubishiconnect.sections.service.presentation.mapper.GeolocationMapper
import com.altadex.mymitsubishiconnect.sections.service.presentation.parameter.LocaleUnitConverter

/**
 * The provider for Confirm Appointment Presenter.
 * @property useCaseProvider Service dealer use case provider.
 * @property parameters Parameters for the app.
 */
class ConfirmAppointmentProvider() {

    /**
     * Built on first use and then kept, so every presenter this provider creates shares one
     * UseCaseProvider; a second ConfirmAppointmentProvider gets its own.
     */
    private val useCaseProvider: UseCaseProvider by lazy(UseCaseProviderFactory)
    /**
     * The default lazy mode is synchronized, so the parameters provider is created only once even
     * if two threads ask for it at the same time.
     */
    private val parameters: ParametersProvider by lazy(VehicleParametersFactory)
    /**
     * Reading this forces parameters to be built first; the converter is then reused by the
     * geolocation mapper of every presenter.
     */
    private val localeUnitConverter: LocaleUnitConverter by lazy { LocaleUnitConverter(parameters) }
    /**
     * Creates an implementation of [ConfirmAppointmentContract.Presenter].
     * @param view View to be used.
     * @return New ConfirmAppointment presenter instance.
     */
    fun createPresenter(view: ConfirmAppointmentContract.View): ConfirmAppointmentContract.Presenter = ConfirmAppointmentPresenter(
        view = view,
        coroutineScope = CoroutineFactory.createScope(),
        // Create the create appointment use case
        createAppointmentUseCase = useCaseProvider.createCreateAppointmentUseCase(),
        // Create the mapper from domain dealer appointment to presentation dealer appointment
        appointmentMapper = AppointmentMapper(DealerModelToDealerViewModelMapper(GeolocationMapper(localeUnitConverter))),
        parameters
    )
}

/**
 * Each call returns a new parameters provider, but the lazy delegate calls it only once per
 * provider instance.
 */
private val VehicleParametersFactory = {
    // Create the parameters provider
    VehicleParametersProvider().createParametersProvider()
}

private val UseCaseProviderFactory = {
    UseCaseProvider()
}
