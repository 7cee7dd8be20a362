/*
 * Runs the timeslot step. selectDate shows a given date, or one taken from the saved appointment,
 * or tomorrow. selectTime fetches a day's slots and marks the one matching the saved datetime.
 * toggleService records the slot the user picked together with its transport options. confirm
 * writes the chosen date into the shared AppointmentOriginator, saves it through
 * AppointmentCareTaker and passes those options to the view. load calls undo on the shared pair
 * and cancels the coroutine scope.
 */
package com.altadex.mymitsubishiconnect.sections.service.dealer_fx.presentation.presenter

import com.altadex.mymitsubishiconnect.extras.getTomorrowFormatted
import com.altadex.mymitsubishiconnect.extras.isSameDateTime
import com.altadex.mymitsubishiconnect.extras.reformatDate
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.parameter.ParametersProvider
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.usecase.timeslots.GetTimeslotsUseCase
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.presentation.model.AppointmentCareTaker
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.presentation.model.AppointmentOriginator
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.presentation.model.DealerServiceViewModel
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.presentation.model.SelectableItem
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.presentation.model.TimeslotsViewModel
import com.altadex.mymitsubishiconnect.sections.service.presentation.mapper.TimeslotsMapper
import com.altadex.mymitsubishiconnect.tools.ResultAPI
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class TimeslotsPresenter(
    val view: TimeslotsContract.View,
    private val getTimeslotsUseCase: GetTimeslotsUseCase,
    private val parametersProvider: ParametersProvider,
    private val coroutineScope: CoroutineScope
) : TimeslotsContract.Presenter
{
    // Both fields are read by confirm. date is set by selectTime or toggleService (confirm before
    // either throws UninitializedPropertyAccessException); transportation stays empty until
    // toggleService sets it.
    private var transportation: List<String> = emptyList()
    private lateinit var date: String
    private val appointmentCareTaker = AppointmentCareTaker
    private val appointmentOriginator = AppointmentOriginator
    override fun load() {
        appointmentCareTaker.undo(appointmentOriginator)
        coroutineScope.cancel()
    }

    override fun selectDate(date: String?) {
        // A null or empty argument falls back to the saved appointment's datetime, reformatted
        // between the two patterns. With no saved datetime, tomorrow is shown instead. orEmpty
        // shows an empty date when the reformat yields null.
        if(date.isNullOrEmpty()){
            val datetime = appointmentCareTaker.get()?.datetime
            val result = if (datetime != null) reformatDate(datetime, "MMM d, yyyy", "yyyy-MM-dd'T'HH:mm:ssZ")
                else getTomorrowFormatted("MMM d, yyyy")

            view.showDate(result.orEmpty())
        }else view.showDate(date)
    }

    override fun confirm() {
        appointmentOriginator.datetime = date
        appointmentCareTaker.save(appointmentOriginator)
        view.showDates(transportation)

    }

    override fun selectTime(date: String) {
        view.showProgressBar()
        // The day is stored before the request, so confirm has a value even if no slot is toggled.
        // toggleService later overwrites it with the slot's itemName.
        this.date = date

        coroutineScope.launch {
            // The !! throws inside the coroutine when reformatDate returns null for this date.
            val formatedDate = reformatDate(date,"yyyy-MM-dd","MMM d, yyyy")!!
            // A missing dealer sends an empty id.
            when(val result  = getTimeslotsUseCase.getTimeslots(formatedDate, parametersProvider.getToken(),
                AppointmentCareTaker.dealer?.id?.toString().orEmpty()))
            {
                is ResultAPI.OnError -> {
                    view.hideProgressBar()
                    // Only the error message reaches the view, as the title. A null message
                    // becomes the text "null".
                    view.showTitle(result.error.message.toString())
                }
                is ResultAPI.OnSuccess -> {
                    view.hideProgressBar()
                    val items = TimeslotsMapper().map(result.data)
                    // A slot is selected only when a datetime is saved and isSameDateTime matches
                    // it against the slot's itemName. With nothing saved, every slot is
                    // unselected.
                    items.forEach{model ->
                        model.isItemSelected = appointmentCareTaker.get()?.datetime?.let {
                            isSameDateTime(model.itemName, it)
                        } ?: false  }
                    view.showTimeslots(items)
                    // setLoading receives true only when the slot list is empty, after that list
                    // has been shown.
                    view.setLoading(items.isEmpty())
                }
            }
        }
    }

    override fun toggleService(hour: SelectableItem) {
        date = hour.itemName
        // The cast throws ClassCastException for any SelectableItem that is not a
        // TimeslotsViewModel.
        transportation = (hour as TimeslotsViewModel).transportOptions
    }
}
