package com.altadex.mymitsubishiconnect.sections.service.dealer_fx.presentation.model

/**
 * Memento containing Appointment object state
 *
 */
data class AppointmentMemento (
    val dealerFxViewModel: DealerFxViewModel? = null,
    val appointmentViewModel: AppointmentViewModel? = null
)
