/*
 * Manages the transport-option step. setOptions maps raw option strings into view models. confirm
 * marks the option matching the saved transportation, or a resource default, and shows the list.
 * selectOption remembers the user's pick. load turns that pick back into a string through the
 * mapper's reverseMap, stores it in the shared AppointmentOriginator and saves it. dispose calls
 * undo on the shared pair.
 */
package com.altadex.mymitsubishiconnect.sections.service.dealer_fx.presentation.presenter

import com.altadex.mymitsubishiconnect.extras.mapper.Mapper
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.resource.TransportOptionsResources
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.presentation.model.AppointmentCareTaker
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.presentation.model.AppointmentOriginator
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.presentation.model.DealerServiceViewModel

class TransportOptionsPresenter(
    private val view: TransportOptionsContract.View,
    private val resources : TransportOptionsResources,
    private val dealerServiceMapper: Mapper<String, DealerServiceViewModel>
) : TransportOptionsContract.Presenter
{
    // Each setOptions call appends to this list, and nothing here clears it.
    private val transportOptions = ArrayList<DealerServiceViewModel>()
    // Stays null until selectOption is called.
    private var selectedTransport: DealerServiceViewModel? = null

    private fun markSelected(list: List<DealerServiceViewModel>, selected: String): List<DealerServiceViewModel> {
        for (item in list)
            // Every item is reset, and only those whose itemName equals the trimmed selection stay
            // selected, so no earlier selection survives.
            item.isItemSelected = item.itemName == selected.trim()
        // The same list comes back, changed in place.
        return list
    }

    override fun selectOption(transport: DealerServiceViewModel) {
        this.selectedTransport = transport
    }

    override fun load() {
        // With no selection, transportation is set to null rather than left unchanged.
        AppointmentOriginator.transportation = selectedTransport?.let { dealerServiceMapper.reverseMap(it) }
        AppointmentCareTaker.save(AppointmentOriginator)
        view.showLoading()
    }

    override fun setOptions(transportOptions: ArrayList<String>) {
        this.transportOptions.addAll(dealerServiceMapper.mapCollection(transportOptions))
    }

    override fun confirm() {
        val appointment = AppointmentCareTaker.get()
        val transportation = appointment?.transportation ?: resources.getTransportOptionsPath()
        // Only the selection is trimmed. A saved "Shuttle " therefore matches an item named
        // "Shuttle", but an item named "Shuttle " never matches.
        val selectedList = markSelected(transportOptions, transportation)
        view.showOptions(selectedList)
    }

    override fun dispose() {
        AppointmentCareTaker.undo(AppointmentOriginator)
    }

}
