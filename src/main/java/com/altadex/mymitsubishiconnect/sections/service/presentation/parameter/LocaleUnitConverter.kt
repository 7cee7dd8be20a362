/*
 * Formats values for display according to parameters.isLoggedIn. When it is true, values pass
 * through unchanged with the unit label mi. When it is false, they go through the
 * miles-to-kilometre helpers and take the label km.
 */
package com.altadex.mymitsubishiconnect.sections.service.presentation.parameter

import com.altadex.mymitsubishiconnect.extras.extensions.milesToKm
import com.altadex.mymitsubishiconnect.extras.extensions.milesToKmLong
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.parameter.ParametersProvider
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.parameter.UnitConverter

class LocaleUnitConverter(private val parameters: ParametersProvider): UnitConverter {

    private val unitLabel: String
        get() = when (parameters.isLoggedIn) {
            true -> "mi"
            false -> "km"
        }

    /**
     * Appends the label after one space, so "120" becomes "120 mi" when isLoggedIn is true.
     */
    override fun convertUnit(value: String) = "$value $unitLabel"

    override fun convertDistance(distance: Double) = when (parameters.isLoggedIn) {
        false -> distance.milesToKm()
        true -> distance
    }

    override fun convertDuration(duration: Long) = when (parameters.isLoggedIn) {
        false -> duration.milesToKmLong()
        true -> duration
    }


}
