/*
 * Describes one dealer service, with labor hours and price kept as strings.
 */
package com.altadex.mymitsubishiconnect.sections.service.dealer_fx.data.model

data class DealerServiceResponse(
    val id: Int,
    val name: String,
    val laborHours: String,
    val price: String,
)
