/*
 * Drives the recommended-services step. confirm asks the use case for the dealer's services,
 * pre-selects those already held in the saved appointment and hands them to the view. select keeps
 * a local list in step with the user's taps. refresh copies that list into the shared
 * AppointmentOriginator, saves it through AppointmentCareTaker and clears it. load cancels the
 * coroutine scope and calls undo on the same shared pair, which the timeslot and transport
 * presenters also read and write.
 */
package com.altadex.mymitsubishiconnect.sections.service.dealer_fx.presentation.presenter

import com.altadex.mymitsubishiconnect.extras.extensions.booleanOrDefault
import com.altadex.mymitsubishiconnect.extras.mapper.Mapper
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.model.DealerServiceModel
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.model.params.ServiceParams
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.parameter.ParametersProvider
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.usecase.base.UseCase
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.presentation.model.AppointmentCareTaker
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.presentation.model.AppointmentOriginator
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.presentation.model.DealerServiceViewModel
import com.altadex.mymitsubishiconnect.tools.ResultAPI
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class RecommendedServicesPresenter (
    val view: RecommendedServicesContract.View,
    private val getRecommendedServicesUseCase: UseCase<ServiceParams, ResultAPI<List<DealerServiceModel>>>,
    private val dealerServiceMapper: Mapper<DealerServiceModel, DealerServiceViewModel>,
    private val parametersProvider: ParametersProvider,
    private val coroutineScope: CoroutineScope
) : RecommendedServicesContract.Presenter
{
    private val appointmentCareTaker: AppointmentCareTaker = AppointmentCareTaker
    private val appointmentOriginator: AppointmentOriginator = AppointmentOriginator
    // Holds the ticked services. It is filled by select and by confirm's pre-selection. Only
    // refresh clears it, after handing a copy to the originator.
    private val selectedServices = ArrayList<DealerServiceViewModel>()

    override fun load() {
        coroutineScope.cancel()
        appointmentCareTaker.undo(appointmentOriginator)
    }

    override fun select(service: DealerServiceViewModel) {
        // The view flips isItemSelected before calling. A selected item is appended without a
        // presence check, so two selections add it twice. A deselection removes every entry with
        // that id, so both copies go at once.
        if(service.isItemSelected)
            selectedServices.add(service)
        else selectedServices.removeAll { it.id == service.id }
    }

    override fun confirm() {
        view.showProgressBar()

        // A null dealer gives an empty id, the request's default, not the string "null".
        val params = ServiceParams(parametersProvider.getVin(), parametersProvider.getLanguage(), parametersProvider.getToken(), AppointmentCareTaker.dealer?.id?.toString().orEmpty())

        coroutineScope.launch {
            val result = getRecommendedServicesUseCase.execute(params)

            if(result is ResultAPI.OnError){
                view.hideProgressBar()
                view.showError(result.error)
            }else{
                // Any result that is not OnError is cast as OnSuccess.
                val data = (result as ResultAPI.OnSuccess).data
                val items = dealerServiceMapper.mapCollection(data)
                // An item is selected only when an appointment is saved, it has recommended
                // services and one of them shares the item's id. For example, stored ids 3 and 7
                // mark item 3 and leave item 5 unmarked. booleanOrDefault resolves the null
                // produced when there is no appointment or list.
                items.forEach{model -> model.isItemSelected = AppointmentCareTaker.get()?.dealerRecommendedServices?.map { it.id }?.contains(model.id).booleanOrDefault()  }
                // Pre-selected items are appended to whatever the list already holds. Nothing here
                // clears it first.
                selectedServices.addAll(items.filter { it.isItemSelected })
                view.showServices(items)
                view.hideProgressBar()
            }
        }
    }

    override fun refresh() {
        // toList stores a copy, so the clear below does not empty what the originator now holds.
        appointmentOriginator.dealerRecommendedServices = selectedServices.toList()
        appointmentCareTaker.save(appointmentOriginator)

        selectedServices.clear()
        view.showEmpty()
    }
}
