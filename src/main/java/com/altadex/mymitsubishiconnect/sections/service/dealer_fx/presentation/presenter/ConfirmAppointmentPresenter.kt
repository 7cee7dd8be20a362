/*
 * Shows the appointment stored in AppointmentCareTaker on a confirmation screen and submits it.
 * Each show helper reads one part of the stored appointment or its dealer and passes it to one
 * view method, and cancel() calls all six in turn. load() calls AppointmentCareTaker.undo with
 * AppointmentOriginator and then cancels the coroutine scope. confirm() fills in fields from
 * ParametersProvider, maps the appointment to a request and sends it in that scope. On success it
 * calls undoAll.
 */
package com.altadex.mymitsubishiconnect.sections.service.dealer_fx.presentation.presenter

import android.text.SpannableStringBuilder
import com.google.android.gms.maps.model.LatLng
import com.altadex.mymitsubishiconnect.extras.reformatDate
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.mapper.AppointmentMapper
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.parameter.ParametersProvider
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.usecase.appointment.CreateAppointmentUseCase
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.presentation.model.AppointmentCareTaker
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.presentation.model.AppointmentOriginator
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.presentation.model.SelectableItem
import com.altadex.mymitsubishiconnect.tools.ResultAPI
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class ConfirmAppointmentPresenter(
    val view: ConfirmAppointmentContract.View,
    private val coroutineScope: CoroutineScope,
    private val createAppointmentUseCase: CreateAppointmentUseCase,
    private val appointmentMapper: AppointmentMapper,
    private val parametersProvider: ParametersProvider
) : ConfirmAppointmentContract.Presenter {

    private fun showCustomerComments() {
        val comments = AppointmentCareTaker.get()?.customerComments
        view.showDealerName(comments)
    }

    private fun showDealerAddress() {
        val title = AppointmentCareTaker.dealer?.title
        val address = AppointmentCareTaker.dealer?.address
        val city = AppointmentCareTaker.dealer?.city
        val state = AppointmentCareTaker.dealer?.state
        val zipCode = AppointmentCareTaker.dealer?.zip
        // Null parts are written into the template as the text "null", so a missing city gives "12
        // Main St, null, CA 90001".
        view.showAddress(title, "$address, $city, $state $zipCode")
    }

    private fun showDealerLocation() {
        // A missing dealer or geolocation falls back to 0.0, so the view gets LatLng(0.0, 0.0)
        // rather than null.
        val latitude = AppointmentCareTaker.dealer?.geolocation?.lat ?: 0.0
        val longitude = AppointmentCareTaker.dealer?.geolocation?.lng ?: 0.0
        view.showLocation(LatLng(latitude, longitude))
    }

    private fun showAppointmentDate() {
        // A null datetime stays null and an empty one is passed through unchanged, so reformatDate
        // only ever receives a non-empty string.
        val date = AppointmentCareTaker.get()?.datetime?.let {
            if (it.isNotEmpty()) {
                reformatDate(it, "MMM d, yyyy h:mm a", "yyyy-MM-dd'T'HH:mm:ssZ")
            } else {
                it
            }
        }
        view.showTime(date)
    }

    private fun showServices() {
        // Services are listed in this order: factory-recommended, then repair, then
        // dealer-recommended. A null list adds nothing.
        val selectableItems = mutableListOf<SelectableItem>().also {
            it.addAll(AppointmentCareTaker.get()?.factoryRecommendedServices.orEmpty())
            it.addAll(AppointmentCareTaker.get()?.repairServices.orEmpty())
            it.addAll(AppointmentCareTaker.get()?.dealerRecommendedServices.orEmpty())
        }

        // One bullet line per service, without a trailing line break
        val content = SpannableStringBuilder()
        if (selectableItems.isNotEmpty()) {
            for (item in selectableItems) {
                content.append(Char(0x2022))
                content.append(" ")
                content.append(item.itemName)
                content.append("\n")
            }
            // This removes the last "\n", so "• A\n• B\n" becomes "• A\n• B". The isNotEmpty guard
            // keeps an empty list from deleting at index -1.
            content.delete(content.length - 1, content.length)
        }

        view.showDescription(content)
    }

    private fun showTransportation() {
        val transportation = AppointmentCareTaker.get()?.transportation
        view.showDate(transportation)
    }

    override fun load() {
        AppointmentCareTaker.undo(AppointmentOriginator)
        // After this, launch in the same scope creates coroutines that are already cancelled, so a
        // later confirm() sends no request.
        coroutineScope.cancel()
    }

    override fun cancel() {
        showDealerAddress()
        showAppointmentDate()
        showServices()
        showTransportation()
        showCustomerComments()
        showDealerLocation()
    }

    override fun confirm() {
        view.showProgressBar()
        coroutineScope.launch {
            // The !! throws inside the coroutine if no appointment is stored. apply changes the
            // object returned by get() before it is mapped.
            val appointment = AppointmentCareTaker.get()!!.apply {
                vin = parametersProvider.vin
                customerId = parametersProvider.customerId
                odometer = parametersProvider.language
            }

            val requestModel = appointmentMapper.reverseMap(appointment)
            when (val response = createAppointmentUseCase.createAppointment(requestModel, parametersProvider.token)) {
                is ResultAPI.OnSuccess -> {
                    // All saved snapshots are cleared only when the request succeeds. On error
                    // they are left in place.
                    AppointmentCareTaker.undoAll()
                    view.hideProgressBar()
                    view.showProgress()
                }
                is ResultAPI.OnError -> {
                    view.hideProgressBar()
                    // toString() yields "null" when the error has no message.
                    view.showTitle(response.error.message.toString())
                }
            }
        }
    }
}
