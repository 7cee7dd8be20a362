/*
 * Lets the user choose concerns and enter other comments for the shared appointment. refresh()
 * loads the dealer's concerns and marks those whose id is already in the appointment's
 * repairServices. It also seeds selectedConcerns with those items. select() then adds or removes
 * entries as items are toggled. search() writes the selection and comments into
 * AppointmentOriginator, saves it through AppointmentCareTaker and resets the selection. load()
 * cancels the scope before calling undo.
 */
package com.altadex.mymitsubishiconnect.sections.service.dealer_fx.presentation.presenter

import com.altadex.mymitsubishiconnect.extras.extensions.booleanOrDefault
import com.altadex.mymitsubishiconnect.extras.extensions.orDefault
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

class CustomerConcernsPresenter(
    val view: CustomerConcernsContract.View,
    private val getCustomerConcernsUseCase: UseCase<ServiceParams, ResultAPI<List<DealerServiceModel>>>,
    private val concernsMapper: Mapper<DealerServiceModel, DealerServiceViewModel>,
    private val parametersProvider: ParametersProvider,
    private val coroutineScope: CoroutineScope
) : CustomerConcernsContract.Presenter {

    /**
     * This is the working selection between refresh() and search(). add does not check ids, so the
     * same concern can appear twice, and deselecting removes every entry with that id.
     */
    private val selectedConcerns = mutableListOf<DealerServiceViewModel>()

    override fun load() {
        coroutineScope.cancel()
        AppointmentCareTaker.undo(AppointmentOriginator)
    }

    override fun search(otherConcerns: String) {
        AppointmentOriginator.also {
            it.customerComments = otherConcerns
            // toList() copies the selection, so clearing selectedConcerns below does not empty the
            // saved repairServices.
            it.repairServices = selectedConcerns.toList()
        }.also {
            AppointmentCareTaker.save(it)
        }
        selectedConcerns.clear()
        view.showEmpty()
    }

    override fun select(concern: DealerServiceViewModel) {
        if (concern.isItemSelected) {
            selectedConcerns.add(concern)
        } else {
            // Entries are matched by id rather than by equality, so a different instance of the
            // same concern still removes the stored one.
            selectedConcerns.removeAll { it.id == concern.id }
        }
    }

    override fun refresh() {
        view.showProgressBar()
        // A missing dealer or id gives an empty dealerId rather than the text "null", because
        // orEmpty applies after the safe-call toString.
        val request = ServiceParams(vin = parametersProvider.vin,
            odometer = parametersProvider.language,
            token = parametersProvider.token,
            dealerId = AppointmentCareTaker.dealer?.id?.toString().orEmpty())
        coroutineScope.launch {
            when (val response = getCustomerConcernsUseCase.execute(request)) {
                is ResultAPI.OnSuccess -> {
                    val result = concernsMapper.mapCollection(response.data)
                    // Pre-select concerns already stored in the current appointment
                    result.forEach { concern ->
                        concern.isItemSelected = AppointmentCareTaker.get()?.repairServices
                            ?.map { it.id }
                            ?.contains(concern.id)
                            .booleanOrDefault()
                    }
                    // This replaces any earlier selection with the pre-selected items, so a
                    // repeated refresh does not add the same entries again.
                    selectedConcerns.clear()
                    selectedConcerns.addAll(result.filter { it.isItemSelected == true })
                    view.showConcerns(result, AppointmentCareTaker.get()?.customerComments.orDefault())
                }
                is ResultAPI.OnError -> {
                    view.showError(response.error)
                }
            }
            // This runs after either branch, so the progress bar is hidden on success and on error
            // alike.
            view.hideProgressBar()
        }
    }
}
