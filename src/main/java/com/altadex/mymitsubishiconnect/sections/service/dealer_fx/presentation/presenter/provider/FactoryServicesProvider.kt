package com.altadex.mymitsubishiconnect.sections.service.dealer_fx.presentation.presenter.provider

import com.altadex.mymitsubishiconnect.extras.CoroutineFactory
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.parameter.ParametersProvider
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.injection.UseCaseProvider
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.presentation.presenter.FactoryServicesContract
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.presentation.presenter.FactoryServicesPresenter
import com.altadex.mymitsubishiconnect.sections.service.injection.VehicleParametersProvider
import com.altadex.mymitsubishiconnect.sections.service.presentation.mapper.OdometerIntervalsMapper
import com.altadex.mymitsubishiconnect.sections.service.presentation.parameter.LocaleUnitConverter

/**
 * The provider for Factory Services Presenter.
 * @property useCaseProvider Service dealer use case provider.
 * @property parameters Parameters for the app.
 */
class FactoryServicesProvider {

    /**
     * Built once on first use and reused by later createPresenter calls on this provider.
     */
    private val useCaseProvider: UseCaseProvider by lazy(FactoryServicesUseCaseProviderFactory)
    /**
     * The converter and odometer mapper are rebuilt for every presenter, but this value is cached,
     * so the mapper's LocaleUnitConverter and the presenter read the same parameters.
     */
    private val parameters: ParametersProvider by lazy(FactoryServicesParametersFactory)

    /**
     * Creates an implementation of [FactoryServicesContract.Presenter].
     * @param view View to be used.
     * @return New FactoryServices presenter instance.
     */
    fun createPresenter(view: FactoryServicesContract.View): FactoryServicesContract.Presenter = FactoryServicesPresenter(
        view = view,
        // Create the get odometer intervals use case
        getOdometerIntervalsUseCase = useCaseProvider.createGetOdometerIntervalsUseCase(),
        // Create the get factory services use case
        getFactoryServiceUseCase = useCaseProvider.createGetFactoryServicesUseCase(),
        // Create the mapper from odometer intervals to presentation odometer intervals
        intervalsMapper = OdometerIntervalsMapper(LocaleUnitConverter(parameters)),
        parametersProvider = parameters,
        coroutineScope = CoroutineFactory.createScope()
    )
}

/**
 * Runs at most once per provider through the synchronized lazy delegate.
 */
private val FactoryServicesParametersFactory = {
    // Create the parameters provider
    VehicleParametersProvider().createParametersProvider()
}

/**
 * Each call yields a separate UseCaseProvider, so two providers never share one.
 */
private val FactoryServicesUseCaseProviderFactory = {
    // Create the use case provider
    UseCaseProvider()
}
