/*
 * Builds a new EvVehicleParametersProvider on each call and returns the result of its
 * provideVehicleParametersDemode, so every invoke goes to a separate provider object.
 */
package com.altadex.mymitsubishiconnect.ev.ui.provider

import com.altadex.mymitsubishiconnect.ev.parameter.EvParametersProvider
import com.altadex.mymitsubishiconnect.ev.parameter.EvVehicleParametersProvider

private object PresenterProviderVehicleParametersProviderDemode : () -> EvParametersProvider {
    override fun invoke(): EvParametersProvider =
        EvVehicleParametersProvider().provideVehicleParametersDemode()
}
