/*
 * Wraps the dealer service entries under a single services field.
 */
package com.altadex.mymitsubishiconnect.sections.service.dealer_fx.data.model

data class ServicesResponse(
    val services: List<DealerServiceResponse>,
)
