/*
 * Pairs an odometer reading, kept as text, with a next flag.
 */
package com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.model

data class DealerServiceIntervalModel(
    val odometer: String,
    val next: Boolean,
)
