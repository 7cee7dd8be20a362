/*
 * Holds the boolean outcome of an appointment cancellation request.
 */
package com.altadex.mymitsubishiconnect.sections.service.dealer_fx.data.model

data class CancelAppointmentResponse(val success: Boolean)
