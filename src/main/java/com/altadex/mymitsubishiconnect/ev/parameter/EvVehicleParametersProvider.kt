/*
 * Chooses which preference store backs EvParametersProviderImpl: with the demo build flag on it
 * uses AppDataShadow and its selected vehicle, otherwise AppData and its selected vehicle; both
 * use the application instance as context.
 */
package com.altadex.mymitsubishiconnect.ev.parameter

import com.altadex.mymitsubishiconnect.BuildConfig
import com.altadex.mymitsubishiconnect.MMCApplication
import com.altadex.mymitsubishiconnect.extras.AppData
import com.altadex.mymitsubishiconnect.extras.androidtest.AppDataShadow
import com.altadex.mymitsubishiconnect.sections.demosection.vhr.EvParametersProviderStub

class EvVehicleParametersProvider {
    fun provideVehicleParameters(): EvParametersProvider = if (BuildConfig.isDemoEnabled.get()) {
        EvParametersProviderImpl(
            MMCApplication.getInstance(),
            AppDataShadow.getInstance(),
            AppDataShadow.getInstance().selectedVehicle
        )
    } else {
        EvParametersProviderImpl(
            MMCApplication.getInstance(),
            AppData.getInstance(),
            AppData.getInstance().selectedVehicle
        )
    }
    /**
     * Returns a separate stub provider without consulting the demo flag.
     */
    fun provideVehicleParametersDemode(): EvParametersProvider = EvParametersProviderStub()
}
