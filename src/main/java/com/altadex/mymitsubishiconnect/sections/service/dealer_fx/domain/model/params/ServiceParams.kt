/*
 * Carries a required VIN; odometer, token and dealerId default to empty strings.
 */
package com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.model.params

data class ServiceParams(
        val vin: String,
        val odometer: String = "",
        val token: String = "",
        val dealerId: String = "")
