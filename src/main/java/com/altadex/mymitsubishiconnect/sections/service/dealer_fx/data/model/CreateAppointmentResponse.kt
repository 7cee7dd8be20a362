/*
 * Holds the integer appointment id returned after an appointment is created.
 */
package com.altadex.mymitsubishiconnect.sections.service.dealer_fx.data.model

data class CreateAppointmentResponse(val appointmentId: Int)
