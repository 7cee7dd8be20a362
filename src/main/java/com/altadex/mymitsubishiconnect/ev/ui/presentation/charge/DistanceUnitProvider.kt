/*
 * Exposes the distance unit as a no-argument function that reads it from the parameters provider
 * afresh on every call.
 */
package com.altadex.mymitsubishiconnect.ev.ui.presentation.charge

import com.valrira.atsp.service.model.property.Units
import com.altadex.mymitsubishiconnect.ev.parameter.EvParametersProvider

internal class DistanceUnitProvider(private val parameters: EvParametersProvider) : () -> Units.DistanceUnit {
    override fun invoke(): Units.DistanceUnit {
        return parameters.getDistanceUnit()
    }
}
