/*
 * Holds the one in-progress appointment draft as mutable fields on a singleton. save packs those
 * fields into an AppointmentMemento and restore copies one back, which AppointmentCareTaker uses
 * to push and pop snapshots.
 */
package com.altadex.mymitsubishiconnect.sections.service.dealer_fx.presentation.model

/**
 * A singleton object to save and restore the state of its singleton instance.
 */
object AppointmentOriginator {
    /**
     * Every field starts null, which is the same state that restoring an empty
     * AppointmentMemento() produces.
     */
    var appointmentId: Int? = null
    var datetime: String? = null
    var customerComments: String? = null
    var transportation: String? = null
    var dealerRecommendedServices: List<DealerServiceViewModel>? = null
    var factoryRecommendedServices: List<DealerServiceViewModel>? = null
    var repairServices: List<DealerServiceViewModel>? = null

    var dealer: DealerFxViewModel? = null
        set(value) {
            field = value
        }


    /**
     * Restores the object state based on given memento
     *
     * @param memento
     */
    fun restore(memento: AppointmentMemento) {

        // If the memento has no appointment view model, each of these safe calls yields null, so
        // every appointment field is cleared.
        customerComments = memento.appointmentViewModel?.customerComments
        transportation = memento.appointmentViewModel?.transportation
        dealerRecommendedServices = memento.appointmentViewModel?.dealerRecommendedServices
        factoryRecommendedServices = memento.appointmentViewModel?.factoryRecommendedServices
        repairServices = memento.appointmentViewModel?.repairServices
        datetime = memento.appointmentViewModel?.datetime
        // The dealer comes from the memento's top-level field, not from the appointment view
        // model, so it can be set even when the appointment part is null.
        dealer = memento.dealerFxViewModel
        appointmentId = memento.appointmentViewModel?.appointmentId

    }


    /**
     * Return a memento containing current object state
     *
     * @return [AppointmentMemento]
     */
    fun save() = AppointmentMemento(
        dealer,
        AppointmentViewModel(
            dealer,
            appointmentId = appointmentId,
            datetime = datetime,
            transportation = transportation,
            customerComments = customerComments,
            dealerRecommendedServices = dealerRecommendedServices,
            factoryRecommendedServices = factoryRecommendedServices,
            repairServices = repairServices
        )
    )
}
