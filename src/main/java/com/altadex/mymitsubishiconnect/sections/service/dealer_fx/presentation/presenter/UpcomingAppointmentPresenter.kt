/*
 * Renders one upcoming service appointment into the view and handles the actions taken on it.
 * showAppointment hands the model to private helpers that each fill one part of the view, then
 * keeps it for cancel, reschedule and refresh. refresh sends the cancel-appointment request in the
 * shared coroutine scope and reports the result to the view. reschedule saves a copy of the kept
 * appointment through AppointmentOriginator and AppointmentCareTaker.
 */
package com.altadex.mymitsubishiconnect.sections.service.dealer_fx.presentation.presenter

import android.text.SpannableStringBuilder
import com.google.android.gms.maps.model.LatLng
import com.altadex.mymitsubishiconnect.extras.reformatDate
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.parameter.ParametersProvider
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.usecase.appointment.CancelAppointmentUseCase
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.presentation.model.AppointmentCareTaker
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.presentation.model.AppointmentOriginator
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.presentation.model.AppointmentViewModel
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.presentation.model.SelectableItem
import com.altadex.mymitsubishiconnect.tools.ResultAPI
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

internal class UpcomingAppointmentPresenter(
    private val view: UpcomingAppointmentContract.View,
    private val cancelAppointmentUseCase: CancelAppointmentUseCase,
    private val coroutineScope: CoroutineScope,
    private val parametersProvider: ParametersProvider
) : UpcomingAppointmentContract.Presenter {

    /**
     * Null until showAppointment runs; before that, cancel shows a null phone and refresh skips
     * the request.
     */
    private var appointment: AppointmentViewModel? = null

    private fun readCustomerComments(model: AppointmentViewModel) {
        // Customer comments are read but not shown
        model.customerComments
    }

    private fun showDealerInfo(model: AppointmentViewModel) {
        // Gives two lines, the address then "city, state zip"; string templates write a null
        // dealer or field as the text "null".
        view.showAddress(
            model.dealer?.title,
            "${model.dealer?.address}\n${model.dealer?.city}, ${model.dealer?.state} ${model.dealer?.zip}"
        )
    }

    private fun showDealerLocation(model: AppointmentViewModel) {
        // A missing dealer or geolocation gives 0.0 for that coordinate, so the map may get (0.0,
        // 0.0).
        val latitude = model.dealer?.geolocation?.lat ?: 0.0
        val longitude = model.dealer?.geolocation?.lng ?: 0.0
        view.showLocation(LatLng(latitude, longitude))
    }

    private fun showAppointmentDate(model: AppointmentViewModel) {
        var datetime = model.datetime
        // Null or empty values pass through unchanged; others are converted by reformatDate
        // between the two patterns.
        if (datetime != null && datetime.isNotEmpty()) {
            datetime = reformatDate(datetime, "MMM d, yyyy h:mm a", "yyyy-MM-dd'T'HH:mm:ssZ")
        }
        view.showTime(datetime)
    }

    private fun showServices(model: AppointmentViewModel) {
        // Order is factory-recommended, repair, then dealer-recommended; a null list adds nothing.
        val allServices = ArrayList<SelectableItem>()

        allServices.addAll(model.factoryRecommendedServices ?: ArrayList())
        allServices.addAll(model.repairServices ?: ArrayList())
        allServices.addAll(model.dealerRecommendedServices ?: ArrayList())

        val ssb = SpannableStringBuilder()
        // Skipping an empty builder keeps delete from getting the range (-1, 0).
        if (allServices.isNotEmpty()) {
            for (service in allServices) {
                // Services "Oil" and "Tires" give "• Oil\n• Tires\n", and the delete below drops
                // the last newline.
                ssb.append("\u2022").append(" ").append(service.itemName).append("\n")
            }
            ssb.delete(ssb.length - 1, ssb.length)
        }

        view.showDescription(ssb)
    }

    private fun showTransportation(model: AppointmentViewModel) {
        view.showDate(model.transportation)
    }

    private fun showContactPhone(phone: String?) {
        view.showPhone(phone)
    }

    override fun load() {
        // Cancels the whole shared scope, including a request refresh has in flight; later
        // launches in it are cancelled before their body runs.
        coroutineScope.cancel()
    }

    override fun cancel() {
        val phone = appointment?.dealer?.phone
        view.showStatus(phone)
    }

    override fun reschedule() {
        // prepare to reschedule

        AppointmentOriginator.dealer = appointment?.dealer
        // Every field is copied before save, so an appointment that was never shown saves all
        // nulls.
        AppointmentOriginator.customerComments = appointment?.customerComments
        AppointmentOriginator.transportation = appointment?.transportation
        AppointmentOriginator.datetime = appointment?.datetime
        AppointmentOriginator.dealerRecommendedServices = appointment?.dealerRecommendedServices
        AppointmentOriginator.factoryRecommendedServices = appointment?.factoryRecommendedServices
        AppointmentOriginator.repairServices = appointment?.repairServices
        AppointmentOriginator.appointmentId = appointment?.appointmentId

        AppointmentCareTaker.save(AppointmentOriginator)

        view.showLoading()
    }

    override fun showAppointment(appointment: AppointmentViewModel) {
        showDealerLocation(appointment)
        showDealerInfo(appointment)
        showAppointmentDate(appointment)
        showServices(appointment)
        showTransportation(appointment)
        readCustomerComments(appointment)
        showContactPhone(appointment.dealer?.phone)

        this@UpcomingAppointmentPresenter.appointment = appointment
    }

    override fun refresh() {
        view.showProgressBar()

        coroutineScope.launch {
            // No kept appointment or appointmentId leaves resultApi null, so neither branch runs
            // and only the progress bar is hidden.
            val resultApi = appointment?.appointmentId?.let {
                val token = parametersProvider.token
                cancelAppointmentUseCase.cancelAppointment(it, token)
            }

            if (resultApi is ResultAPI.OnSuccess) {
                // Reuses the reformatDate patterns from showAppointmentDate; a null datetime gives
                // null.
                view.showService(appointment?.datetime?.let { reformatDate(it, "MMM d, yyyy h:mm a", "yyyy-MM-dd'T'HH:mm:ssZ") })
            } else if (resultApi is ResultAPI.OnError) {
                // An error without a message shows nothing.
                resultApi.error.message?.let {
                    view.showDealerName(it)
                }
            }

            view.hideProgressBar()
        }
    }
}
