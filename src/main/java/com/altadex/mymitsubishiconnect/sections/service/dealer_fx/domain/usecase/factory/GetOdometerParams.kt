/*
 * Holds a VIN together with an odometer value, which is kept as a string.
 */
package com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.usecase.factory

data class  GetOdometerParams(
        val VIN : String,
        val odometer : String
)
