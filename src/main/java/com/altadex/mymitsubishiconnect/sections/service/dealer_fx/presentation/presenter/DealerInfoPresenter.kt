/*
 * Shows the dealer the user picked and records it in the shared appointment. selectDealer() stores
 * the dealer on AppointmentOriginator and saves it through AppointmentCareTaker. It then passes
 * the location, address, phone and scheduling state to the view. start() calls
 * AppointmentCareTaker.undoAll(), and stop() passes the remembered phone number to
 * view.showWebsite.
 */
package com.altadex.mymitsubishiconnect.sections.service.dealer_fx.presentation.presenter

import com.google.android.gms.maps.model.LatLng
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.presentation.model.AppointmentCareTaker
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.presentation.model.AppointmentOriginator
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.presentation.model.DealerFxViewModel

class DealerInfoPresenter(private val view: DealerInfoContract.View) : DealerInfoContract.Presenter {

    /**
     * Only showPhone sets this, and only with a non-null value. Calling stop() before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var phone: String

    private fun showAddress(model: DealerFxViewModel?) {
        val title = model?.title
        val address = model?.address
        val city = model?.city
        val state = model?.state
        val zipCode = model?.zip
        // The street goes on its own line here, with city, state and zip on the next. Null parts
        // appear as "null".
        view.showAddress(title, "$address\n$city, $state $zipCode")
    }

    private fun showLocation(model: DealerFxViewModel?) {
        val latitude = model?.geolocation?.lat ?: 0.0
        val longitude = model?.geolocation?.lng ?: 0.0
        view.showLocation(LatLng(latitude, longitude))
    }

    private fun showSchedulingButton(schedulingEnabled: Boolean, id: String) {
        // Both conditions must hold. Otherwise the view is not called at all.
        if (schedulingEnabled && id.isNotEmpty()) {
            view.showLoading()
        }
    }

    private fun showPhone(value: String?) {
        if (value != null) {
            phone = value
        }
        view.showPhone(value)
    }

    override fun start() {
        AppointmentCareTaker.undoAll()
    }

    override fun stop() {
        view.showWebsite(phone)
    }

    override fun selectDealer(model: DealerFxViewModel?) {
        val appointment = AppointmentOriginator.also {
            it.dealer = model
        }
        AppointmentCareTaker.save(appointment)

        showLocation(model)
        showAddress(model)
        showPhone(model?.phone)
        // No scheduling call is made when the model or its id is null.
        model?.let { dealer ->
            dealer.id?.let {
                showSchedulingButton(dealer.isSchedulingEnabled, it)
            }
        }
    }
}
