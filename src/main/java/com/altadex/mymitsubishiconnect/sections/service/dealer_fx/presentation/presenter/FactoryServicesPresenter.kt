/*
 * Runs the factory-service step of a dealer appointment. It asks one use case for odometer
 * intervals, then, once an interval is picked, asks another for the factory services at that
 * mileage, and passes both lists to the view. The chosen services are kept in the shared
 * ServiceListFactoryImpl object. start points the originator's factoryRecommendedServices at that
 * list before saving through AppointmentCareTaker, and load empties the list after calling the
 * caretaker's undo. Both requests run on the injected scope, and each shows a progress bar that is
 * hidden on both success and error.
 */
package com.altadex.mymitsubishiconnect.sections.service.dealer_fx.presentation.presenter

import com.altadex.mymitsubishiconnect.extras.extensions.booleanOrDefault
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.model.params.ServiceParams
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.parameter.ParametersProvider
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.usecase.factory.GetFactoryServicesUseCase
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.usecase.factory.GetOdometerIntervalsUseCase
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.presentation.model.AppointmentCareTaker
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.presentation.model.AppointmentOriginator
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.presentation.model.DealerServiceViewModel
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.presentation.model.OdometerIntervalsViewModel
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.presentation.model.SelectableItem
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.presentation.model.ServiceListFactoryImpl
import com.altadex.mymitsubishiconnect.sections.service.presentation.mapper.FactoryServicesMapper
import com.altadex.mymitsubishiconnect.sections.service.presentation.mapper.OdometerIntervalsMapper
import com.altadex.mymitsubishiconnect.tools.ResultAPI
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class FactoryServicesPresenter(
        private val view: FactoryServicesContract.View,
        private val getOdometerIntervalsUseCase: GetOdometerIntervalsUseCase,
        private val getFactoryServiceUseCase: GetFactoryServicesUseCase,
        private val intervalsMapper: OdometerIntervalsMapper,
        private val parametersProvider: ParametersProvider,
        private val coroutineScope: CoroutineScope
) : FactoryServicesContract.Presenter {

    private fun clearServiceList() {
        ServiceListFactoryImpl.clean()
    }

    /**
     * Cancelling the injected scope stops any request still running. The scope then stays
     * cancelled, so later launches on it in confirm or selectInterval are cancelled before they
     * start.
     */
    override fun load() {
        coroutineScope.cancel()
        AppointmentCareTaker.undo(AppointmentOriginator)
        ServiceListFactoryImpl.clean()
    }

    /**
     * The originator's list is set before save, so the saved state includes the current selection.
     * Only the loading state is shown here; the intervals request starts in confirm.
     */
    override fun start() {
        AppointmentOriginator.factoryRecommendedServices =
                ServiceListFactoryImpl.services as MutableList<DealerServiceViewModel>
        AppointmentCareTaker.save(AppointmentOriginator)
        view.showLoading()
    }

    /**
     * Adds the item when its isItemSelected flag is true and removes it when the flag is false.
     * Any item that is not a DealerServiceViewModel throws ClassCastException.
     */
    override fun toggleService(item: SelectableItem) {
        when (item.isItemSelected) {
            true -> addService(item as DealerServiceViewModel)
            false -> removeService(item as DealerServiceViewModel)
        }
    }

    override fun selectInterval(interval: OdometerIntervalsViewModel) {
        // With no dealer this is null and the request is built without a dealer id.
        val dealerId = AppointmentCareTaker.dealer?.id?.toString()
        val servicesParameters =
                if (dealerId == null) ServiceParams(
                        parametersProvider.vin,
                        interval.odometerValue,
                        parametersProvider.token
                ) else ServiceParams(
                        parametersProvider.vin,
                        interval.odometerValue,
                        parametersProvider.token,
                        dealerId
                )
        view.showProgressBar()
        // The shared list is emptied before the request. After a success it holds only this
        // interval's services that match the saved appointment, re-added below. On error it stays
        // empty.
        clearServiceList()
        coroutineScope.launch {
            when (val result = getFactoryServiceUseCase.getFactoryServices(servicesParameters)) {
                is ResultAPI.OnSuccess -> {
                    val list =
                        FactoryServicesMapper()
                            .map(result.data)
                    // Mark services already chosen in the saved appointment as selected
                    list.map {
                        // Inside the inner lambda, it is a saved service, but contains(it.id) is
                        // outside that lambda and uses the fetched item. For example, saved ids 3
                        // and 7 with fetched ids 3 and 5 mark 3 selected and 5 not. A missing
                        // saved appointment or list gives null, which booleanOrDefault turns into
                        // a Boolean.
                        it.isItemSelected =
                            AppointmentCareTaker.get()?.factoryRecommendedServices?.map { it.id }?.contains(it.id)
                                    .booleanOrDefault()
                    }
                    // Selected items go back into the shared list before the view receives them,
                    // so later toggles start from the saved choices.
                    list.forEach { if (it.isItemSelected) { addService(it) } }
                    view.hideProgressBar()
                    view.showServices(list)
                }
                is ResultAPI.OnError -> {
                    view.hideProgressBar()
                    // A null error message is shown as the text "null", because toString is called
                    // on a nullable String.
                    view.showTitle(result.error.message.toString())
                }
            }
        }
    }

    override fun confirm() {
        view.showProgressBar()
        coroutineScope.launch {
            // Here the second ServiceParams argument is the language. In the same position,
            // selectInterval passes the odometer value.
            val param =
                ServiceParams(
                    parametersProvider.vin,
                    parametersProvider.language,
                    parametersProvider.token
                )
            when (val result = getOdometerIntervalsUseCase.getOdometerIntervals(param)) {
                is ResultAPI.OnSuccess -> {
                    // On success the intervals are shown before the progress bar hides. The error
                    // branch hides the bar first.
                    view.showIntervals(intervalsMapper.map(result.data))
                    view.hideProgressBar()
                }
                is ResultAPI.OnError -> {
                    view.hideProgressBar()
                    view.showTitle(result.error.message.toString())
                }
            }
        }
    }

    /**
     * Both this and addService only delegate to the shared ServiceListFactoryImpl object, so every
     * presenter instance edits the same list.
     */
    fun removeService(service: DealerServiceViewModel) {
        ServiceListFactoryImpl.remove(service)
    }

    fun addService(service: DealerServiceViewModel) {
        ServiceListFactoryImpl.add(service)
    }
}
