/*
 * Assembles a timeslots presenter from the view, a timeslots use case, the vehicle parameters
 * provider and a coroutine scope. Both lazy fields are initialised on the first createPresenter
 * call and shared by all presenters this instance creates, while a new use case is requested on
 * each call.
 */
package com.altadex.mymitsubishiconnect.sections.service.dealer_fx.presentation.presenter.provider

import com.altadex.mymitsubishiconnect.extras.CoroutineFactory
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.parameter.ParametersProvider
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.injection.UseCaseProvider
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.presentation.presenter.TimeslotsContract
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.presentation.presenter.TimeslotsPresenter
import com.altadex.mymitsubishiconnect.sections.service.injection.VehicleParametersProvider

class TimeslotsPresenterProvider {

    /**
     * Built from a throwaway VehicleParametersProvider; only the resulting ParametersProvider is
     * kept.
     */
    private val parametersProvider: ParametersProvider by lazy {
        VehicleParametersProvider().createParametersProvider()
    }
    private val useCaseProvider: UseCaseProvider by lazy {
        UseCaseProvider()
    }

    fun createPresenter(view: TimeslotsContract.View): TimeslotsContract.Presenter {
        // CoroutineFactory.createScope() is requested once for each presenter built here.
        val coroutine = CoroutineFactory.createScope()
        return TimeslotsPresenter(
            view,
            useCaseProvider.createGetTimeslotsUseCase(),
            parametersProvider,
            coroutine
        )
    }
}
