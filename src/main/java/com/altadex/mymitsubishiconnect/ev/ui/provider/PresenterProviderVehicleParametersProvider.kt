/*
 * Yields EV parameters by building an EvVehicleParametersProvider and returning its
 * provideVehicleParameters result; a new provider is built on each call.
 */
package com.altadex.mymitsubishiconnect.ev.ui.provider

import com.altadex.mymitsubishiconnect.ev.parameter.EvParametersProvider
import com.altadex.mymitsubishiconnect.ev.parameter.EvVehicleParametersProvider

internal object PresenterProviderVehicleParametersProvider : () -> EvParametersProvider {

    override fun invoke(): EvParametersProvider {
        return EvVehicleParametersProvider()
            .provideVehicleParameters()
    }
}
