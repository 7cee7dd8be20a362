/*
 * Pairs an odometer value with its description and a next flag.
 */
package com.altadex.mymitsubishiconnect.sections.service.dealer_fx.presentation.model

data class OdometerIntervalsViewModel(
    val odometerValue: String, val odometerDescription: String, val next: Boolean
)
