/*
 * Records an odometer value with its date string and optional unit.
 */
package com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.model

data class OdometerModel(
    val value: Int = 0,
    val date: String = "",
    val unit: SpeedUnit? = null
)
