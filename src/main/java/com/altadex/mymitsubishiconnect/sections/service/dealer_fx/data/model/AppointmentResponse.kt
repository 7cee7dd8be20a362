/*
 * Carries one appointment's customer, time, vehicle, odometer, transportation, comments, service
 * lists and dealership.
 */
package com.altadex.mymitsubishiconnect.sections.service.dealer_fx.data.model

/**
 * customerId, appointmentId and the three service lists have defaults, but dealership has none and
 * must be given.
 */
data class AppointmentResponse(
    var customerId: String? = null,
    var appointmentId: Int? = null,
    val datetime: String?,
    val vin: String?,
    val odometer: String?,
    val transportation: String?,
    val customerComments: String?,
    var dealerRecommendedServices: List<DealerServiceResponse> = emptyList(),
    var factoryRecommendedServices: List<DealerServiceResponse> = emptyList(),
    var repairServices: List<DealerServiceResponse> = emptyList(),
    var dealership: DealerResponse,
)
