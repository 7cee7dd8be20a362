/*
 * Builds a recommended-services presenter by wiring the view to a dealer recommended-services use
 * case, a service-to-view-model mapper, the vehicle parameters provider and a coroutine scope. The
 * parameters provider and use-case factory are created lazily on the first createPresenter call.
 * They are then reused by every later presenter from the same instance, while the use case, mapper
 * and scope are requested anew for each call.
 */
package com.altadex.mymitsubishiconnect.sections.service.dealer_fx.presentation.presenter.provider

import com.altadex.mymitsubishiconnect.extras.CoroutineFactory
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.parameter.ParametersProvider
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.injection.UseCaseProvider
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.presentation.presenter.RecommendedServicesContract
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.presentation.presenter.RecommendedServicesPresenter
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.presentation.presenter.mapper.ServiceModelToServiceViewModelMapper
import com.altadex.mymitsubishiconnect.sections.service.injection.VehicleParametersProvider

class RecommendedServicesProvider {

    /**
     * Kotlin's default lazy is synchronized, so only one provider is built even if presenters are
     * created from several threads.
     */
    private val parametersProvider: ParametersProvider by lazy {
        VehicleParametersProvider().createParametersProvider()
    }
    private val useCaseProvider: UseCaseProvider by lazy {
        UseCaseProvider()
    }

    fun createPresenter(view: RecommendedServicesContract.View): RecommendedServicesContract.Presenter {
        val useCase = useCaseProvider.createGetDealerRecommendedServicesUseCase()
        val mapper = ServiceModelToServiceViewModelMapper()
        return RecommendedServicesPresenter(
            view, useCase, mapper, parametersProvider, CoroutineFactory.createScope()
        )
    }
}
