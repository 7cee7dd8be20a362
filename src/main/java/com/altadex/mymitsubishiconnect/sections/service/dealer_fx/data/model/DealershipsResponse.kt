/*
 * Wraps the dealer list under a dealerships field, which is non-null.
 */
package com.altadex.mymitsubishiconnect.sections.service.dealer_fx.data.model

data class DealershipsResponse(
    val dealerships: List<DealerResponse>,
)
