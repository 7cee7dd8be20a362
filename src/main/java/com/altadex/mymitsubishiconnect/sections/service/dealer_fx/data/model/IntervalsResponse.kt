/*
 * Wraps the service interval entries under one serviceIntervals field.
 */
package com.altadex.mymitsubishiconnect.sections.service.dealer_fx.data.model

data class IntervalsResponse(
    val serviceIntervals: List<IntervalResponse>,
)
