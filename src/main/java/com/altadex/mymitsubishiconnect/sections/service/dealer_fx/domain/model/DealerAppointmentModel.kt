/*
 * Holds the appointment's time, VIN, odometer, transportation, comments, three service lists and
 * its dealer.
 */
package com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.model

data class DealerAppointmentModel(
    var customerId: String? = null,
    var appointmentId: Int? = null,
    val datetime: String?,
    val vin: String?,
    var odometer: String?,
    val transportation: String?,
    val customerComments: String?,
    var dealerRecommendedServices: List<DealerServiceModel>?,
    var factoryRecommendedServices: List<DealerServiceModel>?,
    var repairServices: List<DealerServiceModel>?,
    var dealer: DealerModel?
)
