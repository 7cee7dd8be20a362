/*
 * Pairs a service interval's odometer value with a boolean next flag.
 */
package com.altadex.mymitsubishiconnect.sections.service.dealer_fx.data.model

data class IntervalResponse(
    val odometer: Int,
    val next: Boolean,
)
