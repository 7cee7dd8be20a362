package com.altadex.mymitsubishiconnect.sections.service.dealer_fx.data.model

/**
 * DTO representing the `upcomingAppointments` response collection for DealerFX.
 */
data class UpcomingAppointmentResponse(
    val upcomingAppointments: List<AppointmentResponse>
)
