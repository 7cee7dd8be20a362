/*
 * Creates an upcoming-appointment presenter that receives the view, a cancel-appointment use case,
 * a coroutine scope and the vehicle parameters provider. The two lazy fields are built on the
 * first createPresenter call and reused afterwards by the same instance, while the scope and use
 * case are requested for each call.
 */
package com.altadex.mymitsubishiconnect.sections.service.dealer_fx.presentation.presenter.provider

import com.altadex.mymitsubishiconnect.extras.CoroutineFactory
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.parameter.ParametersProvider
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.usecase.appointment.CancelAppointmentUseCase
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.injection.UseCaseProvider
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.presentation.presenter.UpcomingAppointmentContract
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.presentation.presenter.UpcomingAppointmentPresenter
import com.altadex.mymitsubishiconnect.sections.service.injection.VehicleParametersProvider

class UpcomingAppointmentProvider {

    private val parametersProvider: ParametersProvider by lazy {
        VehicleParametersProvider().createParametersProvider()
    }
    private val useCaseProvider: UseCaseProvider by lazy {
        UseCaseProvider()
    }

    fun createPresenter(view: UpcomingAppointmentContract.View): UpcomingAppointmentContract.Presenter {
        val coroutine = CoroutineFactory.createScope()
        val useCase: CancelAppointmentUseCase = useCaseProvider.createCancelAppointmentUseCase()
        // In this constructor the scope comes before the parameters provider, unlike the
        // recommended-services and timeslots presenters.
        return UpcomingAppointmentPresenter(view, useCase, coroutine, parametersProvider)
    }
}
