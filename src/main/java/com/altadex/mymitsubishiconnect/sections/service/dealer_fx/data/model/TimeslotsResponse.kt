package com.altadex.mymitsubishiconnect.sections.service.dealer_fx.data.model

/**
 * DTO representing the `timeslots` response collection for DealerFX.
 */
data class TimeslotsResponse(
    val timeslots: List<TimeslotResponse>
)
