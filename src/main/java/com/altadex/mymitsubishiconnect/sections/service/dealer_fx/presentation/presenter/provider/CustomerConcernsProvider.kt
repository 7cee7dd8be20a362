package com.altadex.mymitsubishiconnect.sections.service.dealer_fx.presentation.presenter.provider

import com.altadex.mymitsubishiconnect.extras.CoroutineFactory
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.parameter.ParametersProvider
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.injection.UseCaseProvider
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.presentation.presenter.CustomerConcernsContract
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.presentation.presenter.CustomerConcernsPresenter
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.presentation.presenter.mapper.ServiceModelToServiceViewModelMapper
import com.altadex.mymitsubishiconnect.sections.service.injection.VehicleParametersProvider

/**
 * The provider for Customer Concerns Presenter.
 * @property useCaseProvider Service dealer use case provider.
 * @property parameters Parameters for the app.
 */
class CustomerConcernsProvider {

    /**
     * Lazy and cached per provider instance, so repeated createPresenter calls reuse one
     * UseCaseProvider while each presenter still gets a fresh use case and coroutine scope.
     */
    private val useCaseProvider: UseCaseProvider by lazy(CustomerConcernsUseCaseProviderFactory)
    /**
     * The same parameters instance is handed to every presenter from this provider; it is built
     * only on first use.
     */
    private val parameters: ParametersProvider by lazy(CustomerConcernsParametersFactory)

    /**
     * Creates an implementation of [CustomerConcernsContract.Presenter].
     * @param view View to be used.
     * @return New CustomerConcerns presenter instance.
     */
    fun createPresenter(view: CustomerConcernsContract.View): CustomerConcernsContract.Presenter = CustomerConcernsPresenter(
        view = view,
        getCustomerConcernsUseCase = useCaseProvider.createGetCustomerConcernsUseCase(),
        // Create the mapper from domain service to presentation service
        concernsMapper = ServiceModelToServiceViewModelMapper(),
        parametersProvider = parameters,
        coroutineScope = CoroutineFactory.createScope()
    )
}

/**
 * Invoked at most once per provider instance, through the lazy delegate above.
 */
private val CustomerConcernsParametersFactory = {
    // Create the parameters provider
    VehicleParametersProvider().createParametersProvider()
}

private val CustomerConcernsUseCaseProviderFactory = {
    // Create the use case provider
    UseCaseProvider()
}
